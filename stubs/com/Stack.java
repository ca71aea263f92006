package com;

import android.telephony.TelephonyManager;

/**
 * Small replacement for outside code that reads the device id: it asks the TelephonyManager.
 */
public class Stack {
    public static String getDeviceId(TelephonyManager telephonyManager) {
        return telephonyManager.getDeviceId();
    }
}
