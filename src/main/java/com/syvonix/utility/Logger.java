/*
 * Routes error messages to Android's Log.e under the caller's tag.
 */
package com.syvonix.utility;

import android.util.Log;

public class Logger {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
