/*
 * Keeps a public static debug flag that any code can change, and logs error messages at error
 * level under one fixed tag.
 */
package uk.co.quarator.echo.util;

import android.util.Log;

/**
 * Debug switch and error reporting shared by the library.
 */
public class EchoDebug {
    private static final String TAG = "Echo";

    /** Off unless the caller switches it on. */
    public static boolean DEBUG_ENABLED = false;

    /** Logs the error and never throws. */
    public static void reportError(String message) {
        Log.e(TAG, message);
    }
}
