/*
 * Game activity the splash opens: it keeps all of windplaynotification's behaviour and, once that
 * has set itself up, hands itself to AdapterManager.
 */
package com.solravik.sjh2.hy;

import android.os.Bundle;

import com.solravik.windplaysdktoolnotification.windplaynotification;
import com.solravik.wpunityplayer.Adapter.AdapterManager;

/**
 * The game activity that the splash opens: the activity the Unity game talks to.
 */
public class SolraVikSDKToChannel extends windplaynotification {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the adapter gets an activity that has already been created.
        AdapterManager.getInstance().adapter(this);
    }
}
