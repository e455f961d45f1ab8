/*
 * Forwards a tag and message unchanged to Android's error-level log.
 */
package com.syroren.common;

import android.util.Log;

public class HummerLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
