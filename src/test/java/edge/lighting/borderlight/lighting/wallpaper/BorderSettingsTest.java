/*
 * Robolectric tests that reach each settings screen as a user does, through the home screen's
 * entries. They check both what the controls show and what lands in the shared preferences. Each
 * step takes the intent that Robolectric recorded for the tap, checks its target class and builds
 * the next activity from it, so a wrong target fails the class-name check first. Native graphics
 * mode lets the import tests decode, scale and read back real bitmaps.
 */
package edge.lighting.borderlight.lighting.wallpaper;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static edge.lighting.borderlight.lighting.wallpaper.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BorderSettingsTest {

    /** Taps "Border setting" on the home screen and returns the screen it opens, started. */
    BorderSettingActivity openBorderSetting() {
        // setup() runs the whole start sequence through resume, so the home layout and its click
        // listeners exist before the tap.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.lin_bordersetting).performClick();
        // Robolectric records started intents instead of launching them. This takes the one the
        // tap produced, so the next screen is built from it as the system would build it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BorderSettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BorderSettingActivity.class, next).setup().get();
    }

    <T extends Activity> T open(Activity from, int entry, Class<T> screen) {
        // Same steps as openBorderSetting, for any entry view and target screen. The class name is
        // checked before the activity is built and returned as T.
        from.findViewById(entry).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Reads a bar's position, which each screen sets from the stored preference when it binds the
     * bar.
     */
    static int progress(Activity screen, int seekBar) {
        return ((SeekBar) screen.findViewById(seekBar)).getProgress();
    }

    @Test
    public void borderSettingShowsTheDefaultsAndStoresAChange() {
        BorderSettingActivity settings = openBorderSetting();

        // These are the defaults the border screen writes when it first opens: speed 10, top
        // radius 96, bottom radius 76, notch on.
        assertEquals(10, progress(settings, R.id.seekBarSpeed));
        assertEquals(96, progress(settings, R.id.seekBarRadiusTop));
        assertEquals(76, progress(settings, R.id.seekBarRadiusBottom));
        assertTrue(((Switch) settings.findViewById(R.id.switchNotch)).isChecked());
        ((SeekBar) settings.findViewById(R.id.seekBarSpeed)).setProgress(20);
        ((Switch) settings.findViewById(R.id.switchName)).setChecked(false);

        // Both values are read straight after the calls with no extra step, so the bar and the
        // switch store as they change.
        assertEquals(20, prefs().getInt(Consts.PREF_CYCLE_SPEED, 0));
        assertFalse(prefs().getBoolean(Consts.PREF_ENABLE_NAME, true));
    }

    @Test
    public void defaultsAreWrittenOnlyWhileThisWallpaperIsNotActive() {
        Application app = RuntimeEnvironment.getApplication();
        // setWallpaperComponent needs this permission, so it is granted before the border
        // wallpaper is made the active one.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, BorderLightWallpaperService.class));
        // A non-default speed set before opening. If the screen wrote its defaults anyway, the
        // speed would read back as 10 instead of 3.
        prefs().edit().putInt(Consts.PREF_CYCLE_SPEED, 3).apply();

        openBorderSetting();

        assertEquals(3, prefs().getInt(Consts.PREF_CYCLE_SPEED, 0));
    }

    @Test
    public void imageSwitchAsksForAnImageThenStoresTheResult() {
        BorderSettingActivity settings = openBorderSetting();
        Switch image = settings.findViewById(R.id.switchImage);

        // With no image imported yet, turning the switch on starts the picker and flips the switch
        // back off, so the stored flag stays false.
        image.setChecked(true);
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        // The started intent is a chooser, and the GET_CONTENT intent it wraps is in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertFalse(image.isChecked());
        assertFalse(prefs().getBoolean(Consts.PREF_ENABLE_IMAGE, true));

        // Delivering RESULT_OK with a 50 by 50 red image as the picked Uri imports it. The screen
        // then turns the switch on and stores true.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(TestSupport.pickedImage(50, 50, Color.RED)));
        assertTrue(image.isChecked());
        assertTrue(prefs().getBoolean(Consts.PREF_ENABLE_IMAGE, false));
        assertTrue(new MyImageProvider().hasImage(settings));

        // A cancelled result for the same request clears the stored flag again, even though an
        // image was imported before.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertFalse(prefs().getBoolean(Consts.PREF_ENABLE_IMAGE, true));
    }

    @Test
    public void notchSettingShowsTheDefaultsAndStoresAChange() {
        NotchSettingActivity notch = open(openBorderSetting(), R.id.lin_NotchSetting, NotchSettingActivity.class);

        assertEquals(158, progress(notch, R.id.seekBarNotchWidth));
        assertEquals(82, progress(notch, R.id.seekBarNotchFullnessBottom));
        ((SeekBar) notch.findViewById(R.id.seekBarNotchHeight)).setProgress(120);

        assertEquals(120, prefs().getInt(Consts.PREF_NOTCH_HEIGHT, 0));
    }

    @Test
    public void backgroundSettingStoresAChangeAndImportsAChosenImage() {
        BackgroundsettingActivity background = open(openBorderSetting(), R.id.lin_backgroundsetting, BackgroundsettingActivity.class);

        // Locked visibility starts at 100.
        assertEquals(100, progress(background, R.id.seekBarVisibilityLocked));
        ((SeekBar) background.findViewById(R.id.seekBarDesaturationUnlocked)).setProgress(70);
        assertEquals(70, prefs().getInt(Consts.PREF_IMAGE_DESATURATION_UNLOCKED, 0));

        background.findViewById(R.id.btn_chooseimage).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(background).getNextStartedActivityForResult();
        // A 60 by 40 blue image comes back at its own width of 60, and the import also sets the
        // new-image flag.
        shadowOf(background).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(TestSupport.pickedImage(60, 40, Color.BLUE)));

        assertEquals(60, new MyImageProvider().getImage(background).getWidth());
        assertTrue(prefs().getBoolean(Consts.PREF_HAS_NEW_IMAGE, false));
    }

    @Test
    public void nameSettingStoresTheTextSizeAndTappedFont() {
        NameSettingActivity name = open(openBorderSetting(), R.id.lin_namesetting, NameSettingActivity.class);

        ((EditText) name.findViewById(R.id.edt_name)).setText("Ann\nBob");
        ((SeekBar) name.findViewById(R.id.seekBarNameSize)).setProgress(120);
        // Tapping position 2 selects the third font, which is stored as type 3.
        TestSupport.tapItem((RecyclerView) name.findViewById(R.id.rec_font), 2);

        assertEquals("Ann\nBob", prefs().getString(Consts.PREF_NAME_STRING, null));
        assertEquals(120, prefs().getInt(Consts.PREF_NAME_SIZE, 0));
        assertEquals(3, prefs().getInt(Consts.PREF_NAME_TYPE, 0));
    }

    @Test
    public void importKeepsASmallImageAndFitsALargeOneToTheDisplay() throws Exception {
        // Any started activity serves as the context handed to the provider.
        Activity activity = Robolectric.buildActivity(NotchSettingActivity.class).setup().get();
        MyImageProvider provider = new MyImageProvider();
        // Before any import, the provider returns null rather than a bitmap.
        assertNull(provider.getImage(activity));

        provider.importFile(TestSupport.pickedImage(100, 80, Color.GREEN), activity);
        Bitmap kept = provider.getImage(activity);
        // A 100 by 80 image is kept at its size and content: the pixel at (50, 40) is still green.
        assertEquals(100, kept.getWidth());
        assertEquals(80, kept.getHeight());
        assertEquals(Color.GREEN, kept.getPixel(50, 40));

        provider.importFile(TestSupport.pickedImage(1000, 2000, Color.GREEN), activity);
        Bitmap fitted = provider.getImage(activity);
        // A 1000 by 2000 image comes back at exactly 320 by 470, the size of Robolectric's default
        // display, rather than at its own size.
        assertEquals(320, fitted.getWidth());
        assertEquals(470, fitted.getHeight());
        assertTrue(prefs().getBoolean(Consts.PREF_HAS_NEW_IMAGE, false));
    }
}
