/*
 * Starts the app from the manifest's launcher activity under Robolectric and checks each branch of
 * the consent and permission flow: the consent dialog and its protocol links, agreeing, refusing,
 * an agreement stored earlier, meta-data that turns the dialog off, and the game activity's
 * full-screen flag. Each test sets package info, preferences or granted permissions first and only
 * then calls launch(), because the splash reads them as it starts. Dialogs are reached through
 * ShadowDialog's latest dialog, so every check refers to whichever dialog opened last.
 */
package com.solravik.sjh2.hy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.solravik.sjh2.x7sy.R;
import com.solravik.wpunityplayer.SolravikHelper;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    /**
     * The permissions asked for when none are held, in the order the splash requests them;
     * assertArrayEquals compares order, so reordering the splash's list breaks these tests.
     */
    private static final String[] DANGER_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the manifest's launcher activity as Android does, and lets the splash end. */
    private SplashActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume before the test looks at the splash.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Idling the main looper runs the work the splash posted, so the consent dialog or the
        // game start already exists when launch() returns.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private PackageInfo packageInfo() {
        // Package info that can be changed in place: a test edits requested permissions or
        // meta-data here before launch() so the splash reads the edited values.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    /**
     * The game counts as opened when the splash has started SolraVikSDKToChannel and is finishing
     * itself.
     */
    private void assertGameOpened(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SolraVikSDKToChannel.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private WebView consentPage() {
        // Valid only while the consent dialog is still the latest dialog; once a protocol dialog
        // opens, this would search that dialog instead.
        return ShadowDialog.getLatestDialog().findViewById(R.id.webview_GrantTip);
    }

    @Test
    public void launchShowsTheConsentDialog() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户协议及隐私政策", ((TextView) dialog.findViewById(R.id.textView_Title)).getText().toString());
        // The consent page loads the grant tip address as it is, with nothing added.
        assertEquals(SolravikHelper.getGrantTipUrl(), shadowOf(consentPage()).getLastLoadedUrl());
    }

    @Test
    public void agreeAsksForMissingPermissionsThenOpensTheGame() {
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_agree).performClick();

        // The agreement is stored before permissions are asked for, so it holds even if the user
        // never answers the request.
        assertTrue(SolravikHelper.getPreference(app, "GrantDialogTip", false));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(DANGER_PERMISSIONS, request.requestedPermissions);
        // The splash waits for the permission result before it opens the game.
        assertFalse(splash.isFinishing());

        // One denial among the four still opens the game, so the game does not depend on what the
        // user grants.
        splash.onRequestPermissionsResult(request.requestCode, DANGER_PERMISSIONS, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertGameOpened(splash);
    }

    @Test
    public void declaredBluetoothPermissionsAreAskedForToo() {
        // Declares only BLUETOOTH while the four danger permissions are already held, so the
        // request can only contain permissions that are declared and missing.
        packageInfo().requestedPermissions = new String[]{Manifest.permission.BLUETOOTH};
        shadowOf(app).grantPermissions(DANGER_PERMISSIONS);
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_agree).performClick();

        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH},
                shadowOf(splash).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void agreedBeforeAndPermissionsHeldOpensTheGameAtOnce() {
        // Both conditions together skip everything: no dialog and no request, the game opens at
        // once.
        SolravikHelper.savePreference(app, "GrantDialogTip", true);
        shadowOf(app).grantPermissions(DANGER_PERMISSIONS);
        SplashActivity splash = launch();

        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertGameOpened(splash);
    }

    @Test
    public void grantDialogOffInMetaDataShowsNoDialog() {
        // With GRANT_DIALOG false the consent step is skipped and the splash goes straight to the
        // permission request.
        packageInfo().applicationInfo.metaData.putBoolean("GRANT_DIALOG", false);
        SplashActivity splash = launch();

        assertNull(ShadowDialog.getLatestDialog());
        assertArrayEquals(DANGER_PERMISSIONS, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void refuseEndsTheProcess() {
        launch();
        SecurityManager before = System.getSecurityManager();
        // Turns System.exit into a SecurityException so the test process survives; checkPermission
        // is left empty so that restoring the earlier manager in finally is allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.button_notAgree).performClick();
            fail("the process should end");
        } catch (SecurityException e) {
            // Refusing exits with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Refusing stores no agreement, so the next launch shows the dialog again.
        assertFalse(SolravikHelper.getPreference(app, "GrantDialogTip", false));
    }

    @Test
    public void protocolLinksOpenTheirPagesAndOkClosesThem() {
        launch();
        WebView consent = consentPage();
        // Each row holds the tag at the end of the link, the expected dialog title, and the page
        // file appended to the protocol host.
        String[][] links = {
                {"clickTag.showUserProtocol", "服务协议", "protocol_user.html"},
                {"clickTag.showPrivacyProtocol", "隐私协议", "protocol_adult.html"},
                {"clickTag.showChildrenProtocol", "儿童隐私协议", "protocol_children.html"},
                {"clickTag.showThirdShareInfoProtocol", "第三方信息共享清单", "protocol_thirdshareinfo.html"}};
        for (String[] link : links) {
            // Calls the consent page's WebViewClient as the WebView would on a link click; the
            // host is arbitrary, and the clickTag ending alone selects the protocol.
            shadowOf(consent).getWebViewClient().shouldOverrideUrlLoading(consent, "https://cdn.example/" + link[0]);
            Dialog protocol = ShadowDialog.getLatestDialog();
            assertTrue(protocol.isShowing());
            assertEquals(link[1], ((TextView) protocol.findViewById(R.id.textView_ProtocolTitle)).getText().toString());
            WebView page = protocol.findViewById(R.id.webview);
            assertEquals(SolravikHelper.getProtocolHost() + link[2], shadowOf(page).getLastLoadedUrl());
            // OK only dismisses the protocol dialog; the loop then reaches the next link through
            // the same consent page.
            protocol.findViewById(R.id.btn_ok).performClick();
            assertFalse(protocol.isShowing());
        }
    }

    @Test
    public void otherLinksOpenNoProtocol() {
        launch();
        Dialog consentDialog = ShadowDialog.getLatestDialog();
        WebView consent = consentPage();
        // An unknown tag and a non-http scheme open no dialog and do not navigate the consent page
        // away from the grant tip address.
        shadowOf(consent).getWebViewClient().shouldOverrideUrlLoading(consent, "https://cdn.example/clickTag.showNothing");
        shadowOf(consent).getWebViewClient().shouldOverrideUrlLoading(consent, "mailto:someone@example.org");
        assertEquals(consentDialog, ShadowDialog.getLatestDialog());
        assertEquals(SolravikHelper.getGrantTipUrl(), shadowOf(consent).getLastLoadedUrl());
    }

    @Test
    public void gameActivityIsFullScreenOnlyWhenListed() {
        // FLAG_TRANSLUCENT_STATUS is the visible mark that the adapter made the activity
        // full-screen.
        int translucent = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        SolraVikSDKToChannel listed = Robolectric.buildActivity(SolraVikSDKToChannel.class).setup().get();
        // The manifest's default WPUNITYPLAYER_ADAPTER_ACTIVITIES lists this activity, so the flag
        // is set.
        assertNotEquals(0, listed.getWindow().getAttributes().flags & translucent);

        // Naming another class in the meta-data leaves the game activity without the flag.
        packageInfo().applicationInfo.metaData.putString("WPUNITYPLAYER_ADAPTER_ACTIVITIES", "com.other.Activity");
        SolraVikSDKToChannel unlisted = Robolectric.buildActivity(SolraVikSDKToChannel.class).setup().get();
        assertEquals(0, unlisted.getWindow().getAttributes().flags & translucent);
    }
}
