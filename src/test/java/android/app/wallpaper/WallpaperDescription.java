/*
 * Host stand-in: Robolectric 4.18.1's ShadowWallpaperManager declares members of this API 36
 * class, which the SDK 35 android-all lacks, so WallpaperManager cannot load under the tests and
 * the start without it. Nothing here is used; only the name must resolve.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
