/*
 * Turns an alarm broadcast into a status-bar notification: onReceive reads the type index, target
 * class name and package from the intent and looks up the matching text in
 * windplaynotification.pushnoti. setAlarm then builds a notification that opens the named activity
 * when tapped.
 */
package com.solravik.windplaysdktoolnotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class MyReceiver extends BroadcastReceiver {
    private NotificationManager manager;

    @Override
    public void onReceive(Context context, Intent intent) {
        String typestr = intent.getStringExtra("type");
        String classGameMainActivity = intent.getStringExtra("classString");
        String packageName = intent.getStringExtra("packageName");

        Log.e("", "设置闹钟了显示" + typestr);
        int type;
        try {
            // A missing or non-numeric type, or one outside pushnoti's range, ends the broadcast
            // with no notification.
            type = Integer.parseInt(typestr);
        } catch (NumberFormatException e) {
            return;
        }
        if (type < 0 || type >= windplaynotification.pushnoti.size())
            return;
        // Only the part before the first '@' is shown; e.g. an entry "Energy is full@8" shows
        // "Energy is full".
        setAlarm(context, intent, "", windplaynotification.pushnoti.get(type).toString().split("\\@")[0], classGameMainActivity,
          packageName);
    }

    public void setAlarm(Context context, Intent intent, String title, String text, String classGameMainActivity,
                         String packageName) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String typestr = intent.getStringExtra("type");
        Log.e("", classGameMainActivity + "--" + packageName);
        Intent notificationIntent = null;
        try {
            notificationIntent = new Intent(context, Class.forName(classGameMainActivity));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        notificationIntent.putExtra("", typestr);
        // Request code 1 and FLAG_UPDATE_CURRENT make every notification reuse one PendingIntent,
        // updating its extras to the latest type.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The small icon is looked up by name among the given package's drawables, so that package
        // must ship an app_icon drawable.
        int smallIcon = context.getResources().getIdentifier("app_icon", "drawable", packageName);
        builder.setContentTitle(title).setContentText(text).setSmallIcon(smallIcon).setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(contentIntent).setAutoCancel(true);
        Notification notify = builder.build();
        // The notification id is fixed at 1, so each new notification replaces the previous one
        // instead of stacking.
        manager.notify(1, notify);
    }
}
