// Robolectric 4.18.1's WallpaperManager shadow names this class of Android 16 in its methods; the
// Android 15 jar the tests run on lacks it, so WallpaperManager could not load without it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
