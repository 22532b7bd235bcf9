/*
 * Test-only stand-in for a Robolectric host gap: Robolectric 4.18.1's WallpaperManager shadow
 * names this class, which the SDK 35 android-all jar lacks, so without it the first WallpaperManager
 * call throws NoClassDefFoundError. It is empty.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
