/*
 * Groups the API-level checks used around the wallpaper chooser and the long toast shown when
 * setting the wallpaper fails. The wallpaper check reads the application instance, so it needs
 * MivorioApplication to be created first.
 */
package com.mivorio.dev518376.app530783;

import android.app.Activity;
import android.app.WallpaperManager;
import android.os.Build;
import android.widget.Toast;

/**
 * The device checks around the wallpaper chooser.
 */
public final class DeviceCompat {
    private DeviceCompat() {
    }

    /**
     * True where a saved picture can be handed to the system's "set as" chooser.
     */
    public static boolean supportsStreamWallpaper() {
        // Only the SDK level is checked: API 9 and up.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * True when no app took the chooser because the device has no wallpaper to set.
     */
    public static boolean isChooserBlocked() {
        // isWallpaperSupported exists from API 23 on, so older devices never count as blocked.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isWallpaperSupported();
    }

    public static void showFallback(Activity activity) {
        // Shown on the given activity with the failed_to_set_wallpaper text.
        Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
