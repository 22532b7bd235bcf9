/*
 * Holds the preference keys used by the settings screens and by the code that reads those settings
 * back, plus the background image file name. Most keys carry the package-name prefix, but
 * name.string1 and the gif keys do not. Renaming any key makes values already stored under the old
 * name unreachable.
 */
package edge.lighting.borderlight.lighting.wallpaper;

public class Consts {

	
	/**
	 * Int settings written by bindSeekBarToPref, which stores the raw seek bar progress and reads
	 * 0 when a key is unset.
	 */
	public static final String PREF_CYCLE_SPEED = "edge.lighting.borderlight.lighting.wallpaper.cyclespeed";

	public static final String PREF_BORDER_SIZE = "edge.lighting.borderlight.lighting.wallpaper.bordersize";
	public static final String PREF_BORDER_SIZE_LOCKSCREEN = "edge.lighting.borderlight.lighting.wallpaper.bordersizelockscreen";

	public static final String PREF_NOTCH_WIDTH = "edge.lighting.borderlight.lighting.wallpaper.notchwidth";
	public static final String PREF_NOTCH_HEIGHT = "edge.lighting.borderlight.lighting.wallpaper.notchheight";
	public static final String PREF_NOTCH_RADIUS_BOTTOM = "edge.lighting.borderlight.lighting.wallpaper.notchradiusbottom";
	public static final String PREF_NOTCH_RADIUS_TOP = "edge.lighting.borderlight.lighting.wallpaper.notchradiustop";
	public static final String PREF_NOTCH_FULLNESS_BOTTOM = "edge.lighting.borderlight.lighting.wallpaper.notchfullnessbottom";

	/**
	 * BorderSettingActivity also reads the enable notch, name and image keys through literal
	 * strings, so those literals must change together with these constants.
	 */
	public static final String PREF_ENABLE_NOTCH = "edge.lighting.borderlight.lighting.wallpaper.enablenotch";
	
	public static final String PREF_ENABLE_NAME = "edge.lighting.borderlight.lighting.wallpaper.enablename";
	public static final String PREF_NAME_STRING = "edge.lighting.borderlight.lighting.wallpaper.name";
	public static final String PREF_NAME_STRING1 = "name.string1";
	public static final String PREF_NAME_STRING2 = "edge.lighting.borderlight.lighting.wallpaper.name2";
	public static final String PREF_NAME_SIZE = "edge.lighting.borderlight.lighting.wallpaper.namesize";
	public static final String PREF_NAME_TYPE = "edge.lighting.borderlight.lighting.wallpaper.fonttype";

	public static final String PREF_ENABLE_IMAGE = "edge.lighting.borderlight.lighting.wallpaper.enableimage";

	public static final String PREF_IMAGE_VISIBILITY_UNLOCKED = "edge.lighting.borderlight.lighting.wallpaper.imagevisibilityunlocked";
	public static final String PREF_IMAGE_DESATURATION_UNLOCKED = "edge.lighting.borderlight.lighting.wallpaper.imagedesaturationunlocked";
	public static final String PREF_IMAGE_VISIBILITY_LOCKED = "edge.lighting.borderlight.lighting.wallpaper.imagevisibilitylocked";
	public static final String PREF_IMAGE_DESATURATION_LOCKED = "edge.lighting.borderlight.lighting.wallpaper.imagedesaturationlocked";
	
	public static final String PREF_RADIUS_BOTTOM = "edge.lighting.borderlight.lighting.wallpaper.radiusbottom";
	public static final String PREF_RADIUS_TOP = "edge.lighting.borderlight.lighting.wallpaper.radiustop";
	
	public static final String PREF_HAS_NEW_IMAGE = "edge.lighting.borderlight.lighting.wallpaper.hasnewimage";
	
	public static final String BACKGROUND_IMAGE_FILENAME = "bg.png";

	/**
	 * These keys carry no prefix, so they must stay distinct from every other key in whatever file
	 * stores them.
	 */
	public static final String PREF_GIF_NUM = "gif_num";
	public static final String PREF_GIF_NAME = "gif_name";
	public static final String PREF_GIF_IMAGE = "gif_image";
	public static final String PREF_GIFNAME_CHECK = "gifname_check";
	public static final String PREF_GIF_ENABLE_IMAGE = "gif_wallpaper";
	public static final String PREF_GIF_ENABLE_NAME = "gifboolan_vale";
	
	
}
