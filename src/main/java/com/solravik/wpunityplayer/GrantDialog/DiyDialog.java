/*
 * Dialog in the WPUnityPlayerThemeDialog style whose content layout is found by name at run time;
 * an unknown layout name throws, as SolravikHelperTest shows.
 */
package com.solravik.wpunityplayer.GrantDialog;

import android.app.Activity;
import android.app.Dialog;

import com.solravik.sjh2.x7sy.R;
import com.solravik.wpunityplayer.SolravikHelper;

/**
 * A dialog whose content is the layout of the given name.
 */
public class DiyDialog extends Dialog {
    public DiyDialog(Activity activity, String layoutName) {
        super(activity, R.style.WPUnityPlayerThemeDialog);
        setContentView(SolravikHelper.getLayoutResources(activity, layoutName));
    }
}
