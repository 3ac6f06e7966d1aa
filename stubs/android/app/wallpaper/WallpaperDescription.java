// Stand-in for an Android 16 class that SDK 35 lacks: Robolectric 4.18.1's WallpaperManager shadow
// names it, and without a class of this name any use of the wallpaper dies with NoClassDefFoundError.
package android.app.wallpaper;

/**
 * Has no members, unlike the Android class of this name.
 */
public class WallpaperDescription {
}
