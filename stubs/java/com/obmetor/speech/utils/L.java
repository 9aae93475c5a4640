/*
 * Stand-in for the core speech library's log helper, over android.util.Log.
 */
package com.obmetor.speech.utils;

import android.util.Log;

public class L {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, e.getMessage(), e);
    }
}
