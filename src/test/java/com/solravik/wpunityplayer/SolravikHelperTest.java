/*
 * Checks SolravikHelper against a created game activity and the manifest: installed-package
 * lookup, app name, meta-data and preferences, resource ids by name, and how a launcher start sets
 * newLuanchApp. newLuanchApp is static, so it is set back to true after every test.
 */
package com.solravik.wpunityplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solravik.sjh2.hy.SolraVikSDKToChannel;
import com.solravik.sjh2.hy.SplashActivity;
import com.solravik.sjh2.x7sy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SolravikHelperTest {
    @After
    public void freshLaunch() {
        SolravikHelper.newLuanchApp = true;
    }

    @Test
    public void checkInstalledAsksThePackageManagerOfUnitysActivity() {
        // Creating the game activity comes first because checkInstalled works through Unity's
        // current activity, which that creation sets.
        Robolectric.buildActivity(SolraVikSDKToChannel.class).setup();
        assertTrue(SolravikHelper.checkInstalled("com.solravik.sjh2.x7sy"));
        assertFalse(SolravikHelper.checkInstalled("com.example.absent"));
        // An empty package name counts as not installed.
        assertFalse(SolravikHelper.checkInstalled(""));
    }

    @Test
    public void appNameMetaDataAndPreferences() {
        Activity activity = Robolectric.buildActivity(SolraVikSDKToChannel.class).setup().get();
        // The app name comes back inside 【】.
        assertEquals("【Solravik】", SolravikHelper.getAppName(activity));
        assertTrue(SolravikHelper.getMetaData(activity, "GRANT_DIALOG", false));
        // Unlike Helper.get_META_DATA_By_Name, this returns the raw value with its first character
        // kept.
        assertEquals("/notify", SolravikHelper.getMetaData(activity, "solravikSDKNotifyAddress", ""));
        // An absent key gives null, not the default passed in.
        assertNull(SolravikHelper.getMetaData(activity, "absent", "default"));
        SolravikHelper.savePreference(activity, "GrantDialogTip", true);
        assertTrue(SolravikHelper.getPreference(activity, "GrantDialogTip", false));
    }

    @Test
    public void resourcesByNameAndUnknownNamesThrow() {
        Activity activity = Robolectric.buildActivity(SolraVikSDKToChannel.class).setup().get();
        assertEquals(R.layout.wpunityplayer_layout_protocol,
                SolravikHelper.getLayoutResources(activity, "wpunityplayer_layout_protocol"));
        assertEquals(R.id.btn_ok, SolravikHelper.getIdResources(activity, "btn_ok"));
        // An unknown name throws a RuntimeException instead of returning 0.
        assertThrows(RuntimeException.class, () -> SolravikHelper.getLayoutResources(activity, "absent"));
        assertThrows(RuntimeException.class, () -> SolravikHelper.getIdResources(activity, "absent"));
    }

    private void launch(boolean taskRoot) {
        // A launcher intent like the home screen's; isTaskRoot is set before create() because the
        // splash reads it while it is being created.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, intent);
        shadowOf(controller.get()).setIsTaskRoot(taskRoot);
        controller.create();
    }

    @Test
    public void launcherReachingAnActivityThatIsNotTheTaskRootIsNoNewLaunch() {
        // A splash that is the task root keeps newLuanchApp true; one that is not sets it to
        // false.
        launch(true);
        assertTrue(SolravikHelper.newLuanchApp);
        launch(false);
        assertFalse(SolravikHelper.newLuanchApp);
    }
}
