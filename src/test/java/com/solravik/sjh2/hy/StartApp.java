/*
 * Walks the whole start path once and prints what happens, instead of asserting, so the app can be
 * watched running. The activity classes are taken by name from the launcher intent and from the
 * intent the splash started, so the walk follows the manifest and the splash wherever they point.
 * Its only checks are the lookups and the cast, which throw if the flow ends somewhere else.
 */
package com.solravik.sjh2.hy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.solravik.sjh2.x7sy.R;
import com.solravik.windplaysdktoolnotification.windplaynotification;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric as Android does (the manifest's launcher activity), takes the
 * user's part (agree, grant) until the game activity runs, then the Unity game's part: Init_SDK.
 * The app's log and what reaches Unity (tag UnityPlayer) print to the console.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Sends every Log call, including the UnityPlayer messages, to standard output.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        // Lets the splash's posted work run so the consent dialog exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== user: agree");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_agree).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Null when no permission was missing; the splash has then already started the game after
        // agreeing.
        if (request != null) {
            System.out.println("== user: grant " + Arrays.toString(request.requestedPermissions));
            // Granting in the shadow application as well keeps later permission checks consistent
            // with the all-granted result passed below.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }

        // Null here, and a NullPointerException in activityClass, if the splash never started the
        // game.
        Intent game = shadowOf(splash).getNextStartedActivity();
        // The cast throws ClassCastException if the started activity does not extend
        // windplaynotification.
        windplaynotification activity = (windplaynotification) Robolectric.buildActivity(activityClass(game), game)
                .setup().get();
        System.out.println("== game activity running: " + activity.getClass().getName());
        System.out.println("== Unity game: Init_SDK");
        activity.Init_SDK();
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // forName throws if the named class is absent, and asSubclass throws ClassCastException if
        // it is not an Activity.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }
}
