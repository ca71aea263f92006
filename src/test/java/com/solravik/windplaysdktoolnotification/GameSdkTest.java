/*
 * Exercises the windplaynotification methods the Unity game calls, on a newly created
 * SolraVikSDKToChannel in each test, and reads the results from Robolectric's shadows: the log
 * under tag UnityPlayer for messages to Unity, the alarm and notification managers, alert dialogs
 * and the window's brightness. URL_STR and pushnoti are static, so they outlive each activity;
 * URL_STR is captured when the test instance is built and both are restored after each test.
 * sentToUnity is also used by HelperTest.
 */
package com.solravik.windplaysdktoolnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.solravik.sjh2.hy.SolraVikSDKToChannel;
import com.solravik.sjh2.x7sy.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {
    /**
     * 24 × 3600 × 1000 = 86,400,000 ms; the long suffix makes the product a long.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final String urlBefore = windplaynotification.URL_STR;
    private SolraVikSDKToChannel game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(SolraVikSDKToChannel.class).setup().get();
        // Clears what the activity logged during setup, so each test sees only its own messages.
        ShadowLog.clear();
    }

    @After
    public void restoreStatics() {
        windplaynotification.URL_STR = urlBefore;
        windplaynotification.pushnoti.clear();
    }

    /** What reached Unity, one "object.method(argument)" each. */
    static List<String> sentToUnity() {
        // One entry per UnitySendMessage, in call order, shaped "object.method(argument)".
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            sent.add(item.msg);
        }
        return sent;
    }

    @Test
    public void initSendsSystemInfoToUnity() {
        // Permission, device id and a connected Wi-Fi network are set first because Init_SDK reads
        // them.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        game.Init_SDK();

        List<String> sent = sentToUnity();
        assertEquals(1, sent.size());
        String info = sent.get(0);
        // MAC may be empty (.*), while CPU_SERIAL must not be (.+); the fields are joined by '|'
        // in a fixed order.
        assertTrue(info, info.matches("SolravikSdkObject\\.SetSystemInfo_CallBack\\(MAC=.*\\|CPU_SERIAL=.+"
                + "\\|IMEI=860000000000001\\|NETWORKTYPE=WIFI\\)"));
    }

    @Test
    public void networkTypeNamesTheMobileSubtype() {
        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // A mobile network with LTE subtype is named "4G"; with no active network the name is an
        // empty string.
        assertEquals("4G", game._getNetworkType());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("", game._getNetworkType());
    }

    @Test
    public void rechargeUrlSendsThePackageNameThenSetsTheBase() {
        game.RechargeURL_SDK("http://127.0.0.1/pay/");
        // The package name goes to Unity first, and the address is then stored exactly as given,
        // trailing slash included.
        assertEquals("SolravikSdkObject.SDK_SetPackageName(com.solravik.sjh2.x7sy)", sentToUnity().get(0));
        assertEquals("http://127.0.0.1/pay/", windplaynotification.URL_STR);
    }

    @Test
    public void logOnlyCallsLogWhatTheyAreGiven() {
        // Both calls only log their arguments under TGA; the recharge call joins its fields with
        // "-----" and nothing reaches Unity.
        game.CreateRole_SDK("role7", "Hero", "s1", "North");
        game.ShowReChargeView_SDK("order9", "Shop", "OnPaid", "gem60", "6", "Hero", "role7");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(windplaynotification.TGA);
        assertTrue(logs.get(0).msg.contains("role7") && logs.get(0).msg.contains("North"));
        assertTrue(logs.get(1).msg.contains("order9-----Shop-----OnPaid-----gem60"));
        assertTrue(sentToUnity().isEmpty());
    }

    @Test
    public void callbacksReachUnity() {
        game.SDK_LoginSuccess_CallBack("uid42");
        game.SDK_GameShowTips("tip");
        // SDKLogoutCallBack is static and sends an empty argument, which shows as "()".
        windplaynotification.SDKLogoutCallBack();
        assertEquals(List.of("SolravikSdkObject.SDK_LoginSuccess_CallBack(uid42)",
                "SolravikSdkObject.SDK_GameShowTips_CallBack(tip)",
                "SolravikSdkObject.SDK_Logout_CallBack()"), sentToUnity());
    }

    @Test
    public void alertButtonsSendTheirMethods() {
        // The five-argument form sets title, message, positive text, game object and method;
        // clicking sends object.method with an empty argument.
        game.ShowAlert("Title", "Message", "OK", "Menu", "OnOk");
        AlertDialog one = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(one).getTitle().toString());
        assertEquals("Message", shadowOf(one).getMessage().toString());
        assertEquals("OK", one.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        one.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The seven-argument form adds a negative button with its own method.
        game.ShowAlert("Quit", "Sure?", "Yes", "No", "Menu", "OnYes", "OnNo");
        AlertDialog two = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No", two.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        two.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the click work the dialogs posted run before the log is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Menu.OnOk()", "Menu.OnNo()"), sentToUnity());
    }

    @Test
    public void alertWithoutObjectSendsNothing() {
        // With a null game object the click sends nothing.
        game.ShowAlert("Title", "Message", "OK", null, "OnOk");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(sentToUnity().isEmpty());
    }

    @Test
    public void pushNoticesSetAlarmsAndTheReceiverPostsTheirText() {
        // the times are set in whole seconds from the moment of the call
        long now = System.currentTimeMillis();
        // Entries are "text@millis@repeat" joined by '|'. The second time lies an hour in the
        // past, so it is moved a day ahead: now − 1 h becomes now + 23 h.
        game.SetPushNotice_SDK("Daily gift@" + (now + 3600_000) + "@true|Boss@" + (now - 3600_000) + "@false");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm daily = scheduled.get(0);
        // The 2000 ms tolerance absorbs the rounding to whole seconds and the time between the two
        // clock reads.
        assertEquals(now + 3600_000, daily.getTriggerAtMs(), 2000);
        // repeat true gives a daily interval, false a one-time alarm with interval 0.
        assertEquals(DAY, daily.getIntervalMs());
        assertEquals(now + DAY - 3600_000, scheduled.get(1).getTriggerAtMs(), 2000);
        assertEquals(0, scheduled.get(1).getIntervalMs());

        // The fired alarm reaches MyReceiver, which posts the notice's text with the app icon and
        // an intent that opens the game activity.
        alarms.fireAlarm(daily);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Daily gift", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.app_icon, notification.getSmallIcon().getResId());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SolraVikSDKToChannel.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void newNoticesCancelTheEarlierAlarms() {
        long later = System.currentTimeMillis() + 3600_000;
        // Each call cancels the alarms the previous call set: two, then one, then none for an
        // empty string.
        game.SetPushNotice_SDK("a@" + later + "@true|b@" + later + "@true");
        game.SetPushNotice_SDK("c@" + later + "@false");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        game.SetPushNotice_SDK("");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void receiverIgnoresABadType() {
        // The single stored notice sits at index 0, so the types tried (not a number, past the
        // end, negative) post nothing and throw nothing.
        windplaynotification.pushnoti.add("Daily gift@0@true");
        for (String type : new String[]{"x", "1", "-1"}) {
            Intent intent = new Intent(game, MyReceiver.class).putExtra("type", type)
                    .putExtra("classString", SolraVikSDKToChannel.class.getName())
                    .putExtra("packageName", game.getPackageName());
            new MyReceiver().onReceive(game, intent);
        }
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void brightnessInManualAndAutomaticMode() {
        ContentResolver resolver = game.getContentResolver();
        // In manual mode, system brightness 128 of 255 reads as 50 percent, which is returned as
        // the previous value; the new value 40 becomes window brightness 0.4.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 128);
        assertEquals(50, game.SetScreenLigntValueAndGetLastValue(40));
        assertEquals(0.4f, game.getWindow().getAttributes().screenBrightness, 0.0001f);

        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        assertTrue(windplaynotification.isAutoBrightness(resolver));
        assertEquals(-10, game.SetScreenLigntValueAndGetLastValue(70));
        assertEquals(-10, game.SetScreenLigntValueAndGetLastValue(-10));
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
                game.getWindow().getAttributes().screenBrightness, 0.0001f);
    }
}
