/*
 * Robolectric tests in native graphics mode that drive ThemeActivity and draw GifService frames
 * into bitmaps. Each test starts from the theme that chooseTheme writes to the shared preferences,
 * and the activity's switches and button write further flags there. gifFrame builds a new service
 * and engine on every call, and tests change preferences between calls to compare frames. The
 * pixel checks sample fixed spots: the centre for the GIF, (72, 77) for the background and (10,
 * 10) for an imported image.
 */
package edge.lighting.borderlight.lighting.wallpaper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static edge.lighting.borderlight.lighting.wallpaper.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeAndGifTest {
    /**
     * Size of each gifFrame bitmap; its centre, (160, 235), is where the GIF's green is expected.
     */
    static final int WIDTH = 320, HEIGHT = 470;

    /** The theme as the home screen stores it: 2.gif, a green disc, over the flower background. */
    @Before
    public void chooseTheme() {
        // apply() updates the in-memory preferences at once, so code reading them right after sees
        // these values.
        prefs().edit().putString(Consts.PREF_GIF_NUM, "2.gif").putInt(Consts.PREF_GIF_IMAGE, R.drawable.flower_theme_bg).apply();
    }

    @Test
    public void themeScreenStoresItsSwitchesAndOpensThePickerForGifService() {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views exist and their listeners are set before the test clicks them.
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class).setup().get();

        ((Switch) theme.findViewById(R.id.switchGifName)).setChecked(true);
        // The click must both store the switch state and start the system live-wallpaper chooser
        // aimed at GifService. Robolectric records the intent instead of launching it, and
        // getNextStartedActivity takes it from that record.
        theme.findViewById(R.id.btn_setwallpaper).performClick();

        assertTrue(prefs().getBoolean(Consts.PREF_GIF_ENABLE_NAME, false));
        Intent picker = shadowOf(theme).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", picker.getAction());
        assertEquals(new ComponentName(theme, GifService.class),
                picker.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
    }

    @Test
    public void imageSwitchAsksForAnImageFirst() {
        ThemeActivity theme = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        Switch image = theme.findViewById(R.id.switchGifImage);

        image.setChecked(true);
        // Turning the switch on is refused while no image exists: it goes back to unchecked, and
        // an image picker is started for result with request code 1.
        assertFalse(image.isChecked());

        ShadowActivity.IntentForResult picker = shadowOf(theme).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        // receiveResult delivers the picker's result to the activity with a 50x50 blue PNG as its
        // data. Only after that do the switch and the stored flag turn on.
        shadowOf(theme).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(TestSupport.pickedImage(50, 50, Color.BLUE)));
        assertTrue(image.isChecked());
        assertTrue(prefs().getBoolean(Consts.PREF_GIF_ENABLE_IMAGE, false));
    }

    /** One GifService frame, drawn as its engine draws on its surface. */
    Bitmap gifFrame() {
        // drawGif is called directly on a bitmap canvas after onSurfaceChanged has given the
        // engine the frame size, so the test reads a frame without a real surface or a draw loop.
        GifService.WallPaperEngine engine = (GifService.WallPaperEngine) Robolectric.setupService(GifService.class).onCreateEngine();
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        engine.drawGif(new Canvas(frame));
        return frame;
    }

    static int count(Bitmap frame, int color) {
        int n = 0;
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                // The match is exact on ARGB, so an anti-aliased pixel of any other shade is not
                // counted.
                if (frame.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }

    @Test
    public void gifFrameDrawsTheGifOverTheThemeBackgroundOrTheImportedImage() throws Exception {
        Bitmap frame = gifFrame();
        assertEquals(Color.GREEN, frame.getPixel(WIDTH / 2, HEIGHT / 2));
        assertEquals(0xFFF8BBD0, frame.getPixel(72, 77));
        // 0 is a fully transparent pixel: with no imported image, nothing is drawn in this corner.
        assertEquals(0, frame.getPixel(10, 10));

        Activity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        // The picked image has the frame's own size and is blue. After the flag is turned on, the
        // next frame shows it in the corner while the GIF stays on top at the centre.
        new MyImageProvider().importFile(TestSupport.pickedImage(WIDTH, HEIGHT, Color.BLUE), activity);
        prefs().edit().putBoolean(Consts.PREF_GIF_ENABLE_IMAGE, true).apply();

        frame = gifFrame();
        assertEquals(Color.BLUE, frame.getPixel(10, 10));
        assertEquals(Color.GREEN, frame.getPixel(WIDTH / 2, HEIGHT / 2));
    }

    @Test
    public void withNoThemeStoredTheFirstThemesBackgroundIsDrawn() {
        prefs().edit().remove(Consts.PREF_GIF_IMAGE).apply();

        // With PREF_GIF_IMAGE removed, the engine has to choose a background on its own, and this
        // is the pixel the test expects from that choice.
        assertEquals(0xFF1B5E20, gifFrame().getPixel(72, 77));
    }

    @Test
    public void theNameIsDrawnOnlyWhenOn() {
        assertEquals(0, count(gifFrame(), Color.WHITE));

        prefs().edit().putBoolean(Consts.PREF_GIF_ENABLE_NAME, true).apply();

        // Without the flag, no pixel is pure white. With it on, more than 50 are, a low bar that
        // allows for edges, since only exact white is counted.
        assertTrue(count(gifFrame(), Color.WHITE) > 50);
    }
}
