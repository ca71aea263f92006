/*
 * A non-cancelable consent dialog that shows a remote page in a WebView, with agree and refuse
 * buttons. The constructor stores the two listeners and builds the UI at once. Agree calls onGrant
 * and then dismisses, while refuse only calls onRefuse and leaves the dialog open, so the caller
 * decides what follows. Links tapped inside the page go to the click listener when they contain a
 * marker, load in place when they are web links, and are dropped otherwise.
 */
package com.solravik.wpunityplayer.GrantDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.solravik.sjh2.x7sy.R;
import com.solravik.wpunityplayer.SolravikHelper;

public class GrantDialog extends Dialog {
    private IGrantListener grantListener = null;
    private ICustomClickListener customClickListener = null;

    public GrantDialog(Context context, int themeResId, final IGrantListener grantListener, final ICustomClickListener customClickListener) {
        super(context, themeResId);

        this.grantListener = grantListener;
        this.customClickListener = customClickListener;
        initUI(context);
    }

    /**
     * Treats the longer screen side as the width, so the dialog keeps landscape proportions
     * whatever the current orientation; for a 1080x2340 display with 0.5049 and 0.7448, it sets
     * 1181x804 pixels. Any failure is logged and the window keeps its default size.
     */
    private void setSize(Context context, float widthPercent, float heightPercent){
        try{
            Resources resources = context.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            int tmp = 0;
            if (height > width) {
                tmp = width;
                width = height;
                height = tmp;
            }
            width = (int) (width * widthPercent);
            height = (int) (height * heightPercent);
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.width = width;
            wl.height = height;
            getWindow().setAttributes(wl);
            Log.i(context.getPackageName(),"弹窗宽高："+width+"x"+height);
        }catch(Exception e){
            Log.e(context.getPackageName(),e.toString());
        }
    }

    /**
     * setContentView must run first because every findViewById below looks up views in that
     * layout.
     */
    private void initUI(Context context) {
        //获取布局资源
        setContentView(R.layout.wpunityplayer_layout_grant_dialog);

        //设置
        try {
            getWindow().setGravity(Gravity.CENTER);
            setSize(context, 0.5049f,0.7448f);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Back presses and outside taps cannot close the dialog, so only the agree button
        // dismisses it.
        setCancelable(false);

        // getIdResources throws if the id name is not defined at all; the null check only covers
        // ids that exist but are absent from this layout.
        TextView textView_Title = findViewById(SolravikHelper.getIdResources(context, "textView_Title"));
        if (textView_Title != null) {
            textView_Title.setText("用户协议及隐私政策");
        }

        Button button_NotAgree = findViewById(SolravikHelper.getIdResources(context, "button_notAgree"));
        if (button_NotAgree != null) {
            // This does not dismiss the dialog; acting on the refusal is left to the listener.
            button_NotAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (grantListener != null) {
                        grantListener.onRefuse();
                    }
                }
            });
        }

        Button button_Agree = findViewById(SolravikHelper.getIdResources(context, "button_agree"));
        if (button_Agree != null) {
            button_Agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (grantListener != null) {
                        grantListener.onGrant();
                    }

                    dismiss();
                }
            });
        }

        WebView webView = findViewById(SolravikHelper.getIdResources(context, "webview_GrantTip"));
        if (webView != null) {
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            webView.loadUrl(SolravikHelper.getGrantTipUrl());
            webView.setWebViewClient(new WebViewClient() {
                // Returning true for every URL means the WebView never navigates on its own;
                // anything that is neither tagged nor starting with http is ignored.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.i("GrantDialog", url);
                    // Tagged links are passed whole to the listener, which matches on the rest of
                    // the URL.
                    if (url.contains("clickTag.")) {
                        if (customClickListener != null) {
                            customClickListener.onClickCallback(url);
                        }
                    } else if(url.startsWith("http") || url.startsWith("https")) {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });
        }
    }
}
