/*
 * Stand-in for the analytics service, which is not part of this app: it writes each event to the
 * log.
 */
package com.mivorio.dev518376.app530783;

import android.util.Log;

public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void logEvent(String category, String action) {
        Log.i(TAG, category + ": " + action);
    }

    public static void logEvent(String category, String action, String label) {
        Log.i(TAG, category + ": " + action + " (" + label + ")");
    }
}
