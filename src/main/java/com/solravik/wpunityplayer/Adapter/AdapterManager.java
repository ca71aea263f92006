/*
 * Makes selected activities full screen. adapter checks the running activity's class name against
 * a pipe-separated list in the app's manifest meta-data, and only on a match calls
 * openFullScreenModel. That method sets translucent system bars and, on Android 9 and later, also
 * draws into the display cutout and hides the status and navigation bars. A single eagerly created
 * instance is shared through getInstance.
 */
package com.solravik.wpunityplayer.Adapter;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.solravik.wpunityplayer.SolravikHelper;

public class AdapterManager {
    private static final AdapterManager ourInstance = new AdapterManager();

    public static AdapterManager getInstance() {
        return ourInstance;
    }

    private AdapterManager() {
    }

    public void adapter(Activity activity) {
        if (activity == null) {
            return;
        }
        // Stays false unless an exact, fully qualified class name matches; for example, the list
        // "com.a.Main|com.a.Other" matches only those two classes.
        boolean hasConfig = false;
        //只适配配置列表里面的 activity
        try{
            String config = SolravikHelper.getMetaData(activity,"WPUNITYPLAYER_ADAPTER_ACTIVITIES","");
            if(!config.equals("")){
                // The bar is wrapped in a character class because a bare | is regex alternation
                // and would split between every character.
                String[] config_arr = config.split("[|]");
                if(config_arr.length >0){
                    for (int i = 0; i < config_arr.length; i++) {
                        String name = config_arr[i];
                        if(name.equals(activity.getClass().getName())){
                            hasConfig = true;
                            break;
                        }
                    }
                }
            }

        }catch (Exception ex){

        }
        // If the key is absent or reading it fails, the empty catch takes over and hasConfig stays
        // false, so the activity is left unchanged.
        if(!hasConfig){
            return;
        }
        openFullScreenModel(activity);
    }

    /**
     * 沉浸模式
     * @param activity
     */
    public void openFullScreenModel(Activity activity){
        try {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }catch (Exception e){

        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(attributes);

            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //  与顶部状态栏重叠
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // 隐藏虚拟按键栏
            // ORs with the current visibility so that flags set elsewhere are kept.
            activity.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility() | flags);
        }
    }
}
