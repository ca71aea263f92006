package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Unity engine's player (the engine is not rebuilt here). UnitySendMessage only
 * makes the message seen: it logs the game object, method and argument under the tag "UnityPlayer".
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String objectName, String methodName, String message) {
        Log.i("UnityPlayer", objectName + "." + methodName + "(" + message + ")");
    }
}
