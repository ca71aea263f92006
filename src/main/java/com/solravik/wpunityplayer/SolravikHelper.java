/*
 * Static helpers for the Unity player host, covering a consent flow built on GrantDialog,
 * agreement pages shown in a layout-based dialog, manifest meta-data and default shared-preference
 * access, resource lookup by name, and a few package queries. showGrantDialog gates consent on a
 * boolean meta-data switch and a stored preference, so the dialog appears until the user agrees
 * once. Its click listener sends tagged links to go2Protocol, which picks a title and page name
 * from a type key. Name-based resource lookups throw on a missing name instead of returning 0.
 */
package com.solravik.wpunityplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solravik.sjh2.x7sy.R;
import com.unity3d.player.UnityPlayer;
import com.solravik.wpunityplayer.GrantDialog.DiyDialog;
import com.solravik.wpunityplayer.GrantDialog.GrantDialog;
import com.solravik.wpunityplayer.GrantDialog.ICustomClickListener;
import com.solravik.wpunityplayer.GrantDialog.IGrantListener;

public class SolravikHelper {
    /**
     * Starts true and is cleared only by setLauncherActivityOnCreate.
     */
    public static boolean newLuanchApp = true;

    public static void setLauncherActivityOnCreate(Activity activity, Bundle savedInstanceState) {
        // A launcher MAIN intent that reaches an activity which is not its task's root signals
        // that the app was already running in that task, for example when it is relaunched from
        // the home icon while in the background.
        if(!activity.isTaskRoot()){
            final Intent intent = activity.getIntent();
            if (intent == null) return;
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                newLuanchApp = false;
            }
        }
    }

    //检测某包是否安装
    public static boolean checkInstalled(String pkgName) {
        if(TextUtils.isEmpty(pkgName)){
            return false;
        }

        try {
            // Depends on UnityPlayer.currentActivity being set; any exception, including an
            // unknown package, yields false.
            PackageManager manager = UnityPlayer.currentActivity.getPackageManager();
            manager.getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static void showGrantDialog(final Activity activity, final IGrantListener grantListener) {
        // There are three outcomes: if the meta-data switch is off, or agreement is already
        // stored, onGrant is called at once without a dialog; otherwise the dialog is shown and
        // the result comes later from its buttons.
        if (getMetaData(activity, "GRANT_DIALOG", false)) {
            if (!getPreference(activity, "GrantDialogTip", false)) {
                new GrantDialog(activity, R.style.WPUnityPlayerThemeDialog, new IGrantListener() {
                    @Override
                    public void onGrant() {
                        // Stored before notifying, so later calls take the already-agreed path.
                        savePreference(activity, "GrantDialogTip", true);
                        if (grantListener != null) {
                            grantListener.onGrant();
                        }
                    }

                    @Override
                    public void onRefuse() {
                        if (grantListener != null) {
                            grantListener.onRefuse();
                        }
                        // Ends the process after the caller's onRefuse runs, so refusing never
                        // returns to the app.
                        System.exit(0);
                    }
                }, new ICustomClickListener() {
                    @Override
                    public void onClickCallback(String url) {
                        // Tags are matched by substring in this order, and a tag matching none of
                        // them does nothing.
                        if (url.contains("clickTag.showUserProtocol")) {
                            showUserProtocol(activity);
                        } else if (url.contains("clickTag.showPrivacyProtocol")) {
                            showPersonProtocol(activity);
                        } else if (url.contains("clickTag.showChildrenProtocol")) {
                            showChildrenProtocol(activity);
                        } else if (url.contains("clickTag.showThirdShareInfoProtocol")) {
                            showThirdShareInfoProtocol(activity);
                        }
                    }
                }).show();
            } else {
                if (grantListener != null) {
                    grantListener.onGrant();
                }
            }
        } else {
            if (grantListener != null) {
                grantListener.onGrant();
            }
        }
    }

    static void showUserProtocol(Activity activity) {
        go2Protocol(activity, "user");
    }

    static void showChildrenProtocol(Activity activity) {
        go2Protocol(activity, "children");
    }

    static void showPersonProtocol(Activity activity) {
        go2Protocol(activity, "adult");
    }

    static void showThirdShareInfoProtocol(Activity activity) {
        go2Protocol(activity, "thirdshareinfo");
    }

    static void go2Protocol(final Activity activity, String type) {
        // Builds a dialog from the named layout, then looks up the title, page and OK button in
        // it; a type outside the four cases keeps the layout's own title.
        final DiyDialog diyDialog = new DiyDialog(activity, "wpunityplayer_layout_protocol");

        TextView title = diyDialog.findViewById(SolravikHelper.getIdResources(activity, "textView_ProtocolTitle"));
        switch (type) {
            case "adult":
                title.setText("隐私协议");
                break;
            case "children":
                title.setText("儿童隐私协议");
                break;
            case "user":
                title.setText("服务协议");
                break;
            case "thirdshareinfo":
                title.setText("第三方信息共享清单");
                break;
        }

        WebView webView = diyDialog.findViewById(SolravikHelper.getIdResources(activity, "webview"));
        try {
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // For type "user" this loads protocol_user.html under the protocol host; if setup or
            // loading throws, the same file name is loaded from the app's bundled assets.
            webView.loadUrl(getProtocolHost() + "protocol_" + type + ".html");
        } catch (Exception e) {
            webView.loadUrl("file:///android_asset/protocol_" + type + ".html");
        }
        View buttonOk = diyDialog.findViewById(SolravikHelper.getIdResources(activity, "btn_ok"));
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                diyDialog.dismiss();
            }
        });

        diyDialog.show();
    }

    /**
     * When the meta-data bundle exists, a missing key returns false rather than defaultValue;
     * defaultValue is used only when there is no bundle or the package lookup fails.
     */
    public static boolean getMetaData(Activity activity, String key, boolean defaultValue) {
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData.getBoolean(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * defaultValue is returned only when there is no bundle or the lookup fails; a missing key in
     * an existing bundle gives null.
     */
    public static String getMetaData(Activity activity, String key, String defaultValue) {
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static boolean getPreference(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static void savePreference(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, so the flag is on disk before onGrant runs.
        editor.commit();
    }

    public static int getLayoutResources(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, and that case becomes a RuntimeException
        // rather than an invalid id.
        if(id == 0){
            throwException(name);
        }
        return id;
    }

    public static int getIdResources(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        if(id == 0){
            throwException(name);
        }
        return id;
    }

    /**
     * Logs and then throws, so it never returns normally.
     */
    static void throwException(String name){
        Log.e("WPUnityPlayer","资源文件:"+name+"读取不到！");
        throw new RuntimeException("资源文件:"+name+"读取不到！");
    }

    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            int labelRes = info.applicationInfo.labelRes;
            // Wraps the application label in corner brackets; if the package cannot be found, an
            // empty string is returned.
            return "【"+context.getResources().getString(labelRes)+"】";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Fixed remote page loaded by GrantDialog's WebView.
     */
    public static String getGrantTipUrl(){
        return "https://cdn.example/c2_pro/web/grant_wp.html";
    }

    /**
     * Base for the agreement pages; go2Protocol appends protocol_<type>.html directly, so the base
     * must end with a slash.
     */
    public static String getProtocolHost(){
        return "https://cdn.example/c2_pro/web/";
    }
}
