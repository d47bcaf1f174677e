/*
 * Starts the given intent from the given activity and adds no checks, so an
 * ActivityNotFoundException reaches the caller.
 */
package com.mivorio.dev518376.app530783;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
