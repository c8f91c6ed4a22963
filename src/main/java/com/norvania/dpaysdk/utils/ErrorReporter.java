/*
 * Writes an error message to the Android log at error level under a fixed tag.
 */
package com.norvania.dpaysdk.utils;

import android.util.Log;

public class ErrorReporter {

    public static void logError(String error) {
        Log.e("error:", error);
    }
}
