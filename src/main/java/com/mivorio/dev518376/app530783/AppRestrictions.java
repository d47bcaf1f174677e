/*
 * Answers whether this user is barred from setting the wallpaper. It reads the application
 * instance, so MivorioApplication.onCreate must have run first.
 */
package com.mivorio.dev518376.app530783;

import android.app.WallpaperManager;
import android.os.Build;

public final class AppRestrictions {
    private AppRestrictions() {
    }

    /**
     * True when this user may not set the wallpaper.
     */
    public static boolean isRestricted() {
        // Below API 24 the check is skipped and false is returned, because isSetWallpaperAllowed
        // exists only from N on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }
}
