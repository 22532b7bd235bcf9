/*
 * Holds ad settings as public static fields that are not final, so any code can read them and
 * could reassign them at run time.
 */
package edge.lighting.borderlight.lighting.wallpaper.common;

/**
 * AdMob switch and ad unit ids. The ids are AdMob's published sample units, which serve test ads.
 */
public class MiledAppsStudio_Const {
    public static boolean isActive_adMob = true;
    public static String BANNER_AD_PUB_ID = "ca-app-pub-3940256099942544/6300978111";
    public static String INTERSTITIAL_AD_PUB_ID = "ca-app-pub-3940256099942544/1033173712";
}
