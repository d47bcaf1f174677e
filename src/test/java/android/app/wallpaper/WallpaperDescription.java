/*
 * Test-host helper, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this API 36
 * class in its signatures, and SDK 35's android-all lacks it, so any use of WallpaperManager fails
 * with NoClassDefFoundError. An empty class of that name lets the shadow load.
 */
package android.app.wallpaper;

/**
 * Only its name has to resolve for the shadow to load, so it declares no members.
 */
public final class WallpaperDescription {
}
