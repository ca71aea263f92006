package com.quicksdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the channel SDK's splash activity (a sign-in and billing service, not rebuilt
 * here): it shows a plain view in getBackgroundColor(), then calls onSplashStop() on the main
 * looper.
 */
public abstract class QuickSdkSplashActivity extends Activity {
    public abstract void onSplashStop();

    public abstract int getBackgroundColor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View splash = new View(this);
        splash.setBackgroundColor(getBackgroundColor());
        setContentView(splash);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        });
    }
}
