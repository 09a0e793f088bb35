package com.albevo.yjsboilingmachine.util;

import android.util.Log;

/**
 * Debug logging that can be switched off as a whole with CANLOG.
 */
public class Logger {

    public static boolean CANLOG = false;
    private static final String TAG = "YJS";

    public static void d(String tag, String msg) {
        if (CANLOG) {
            Log.d(tag, msg);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }
}
