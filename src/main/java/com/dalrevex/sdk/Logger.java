/*
 * Logs what, followed by args in brackets, e.g. "x [1, a]".
 */
package com.dalrevex.sdk;

import android.util.Log;

import java.util.Arrays;

public class Logger {

    public static void print(String tag, String what, Object... args) {
        Log.d(tag, what + " " + Arrays.toString(args));
    }
}
