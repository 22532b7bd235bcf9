/*
 * Runs the border live wallpaper's engine against an ImageReader surface and checks pixels of the
 * frames it draws. Every test first taps "Active border" on the home screen, which writes the
 * default settings. showEngine then creates and shows the engine, and nextFrame drives a single
 * main-looper task and reads the resulting frame. Preference changes made between two nextFrame
 * calls are checked in the very next frame.
 */
package edge.lighting.borderlight.lighting.wallpaper;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static edge.lighting.borderlight.lighting.wallpaper.TestSupport.pixel;
import static edge.lighting.borderlight.lighting.wallpaper.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BorderWallpaperTest {
    /**
     * Portrait size of the test surface; the landscape test swaps the two values.
     */
    static final int WIDTH = 1080, HEIGHT = 1920;
    MainActivity home;
    /**
     * Holds at most 2 images, so earlier frames must be closed before more are acquired, which
     * nextFrame and stop do.
     */
    ImageReader surface = ImageReader.newInstance(WIDTH, HEIGHT, PixelFormat.RGBA_8888, 2);
    WallpaperService.Engine engine;
    Image frame;

    /** "Active border" on the home screen, as a user taps it first. */
    @Before
    public void activate() {
        // A custom name written before "Active border" is tapped; the first test checks that
        // writing the defaults keeps it.
        prefs().edit().putString(Consts.PREF_NAME_STRING, "Mine").apply();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.lin_active_border).performClick();
    }

    @After
    public void stop() {
        if (frame != null) frame.close();
        // Closing the held frame frees an ImageReader buffer, and hiding the engine ends the
        // visible state that showEngine started.
        if (engine != null) engine.onVisibilityChanged(false);
    }

    /** Creates the engine as Android does, shows it and waits until the border has grown in. */
    void showEngine() throws InterruptedException {
        engine = Robolectric.setupService(BorderLightWallpaperService.class).onCreateEngine();
        // Calls onCreate, onSurfaceChanged and onVisibilityChanged in the order the system uses.
        // The holder from TestSupport wraps the ImageReader's surface.
        engine.onCreate(TestSupport.holder(surface.getSurface()));
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
        engine.onVisibilityChanged(true);
        Thread.sleep(1400);
    }

    /** Runs one frame (each posts the next at once) and reads it back. */
    Image nextFrame() {
        if (frame != null) frame.close();
        shadowOf(Looper.getMainLooper()).runOneTask();
        frame = surface.acquireNextImage();
        return frame;
    }

    @Test
    public void activeBorderWritesTheDefaultsAndOpensThePickerForTheBorder() {
        // Speed 10 and notch width 158 are the written defaults, and the name set in activate is
        // left as "Mine".
        assertEquals(10, prefs().getInt(Consts.PREF_CYCLE_SPEED, 0));
        assertEquals(158, prefs().getInt(Consts.PREF_NOTCH_WIDTH, 0));
        assertEquals("Mine", prefs().getString(Consts.PREF_NAME_STRING, null));
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", picker.getAction());
        assertEquals(new ComponentName(home, BorderLightWallpaperService.class),
                picker.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
    }

    @Test
    public void aFrameDrawsTheBorderOnTheOutlineAndBlackOutsideIt() throws Exception {
        showEngine();
        Image image = nextFrame();

        // A point 4 px in from the right edge at mid height lies on the border line, which is
        // opaque and not black.
        int border = pixel(image, WIDTH - 4, HEIGHT / 2);
        assertEquals(0xff, Color.alpha(border));
        assertTrue(border != Color.BLACK);
        // The corner pixel at (2, 2) is outside the rounded outline and is painted black.
        assertEquals(Color.BLACK, pixel(image, 2, 2));
        // Inside the outline, with no image, the frame stays fully transparent.
        assertEquals(0, Color.alpha(pixel(image, WIDTH / 2, HEIGHT * 3 / 4)));
        // Only the RGB part of the reported primary colour is compared; alpha is masked off.
        assertEquals(0x00897B, engine.onComputeColors().getPrimaryColor().toArgb() & 0xffffff);
    }

    @Test
    public void theNotchIsCutWhileEnabledAndAChangeRebuildsTheOutline() throws Exception {
        showEngine();
        // At (540, 40), near the top centre, the notch cut is black while the notch is on, which
        // is its default.
        assertEquals(Color.BLACK, pixel(nextFrame(), WIDTH / 2, 40));

        prefs().edit().putBoolean(Consts.PREF_ENABLE_NOTCH, false).apply();

        // The same pixel turns transparent in the next frame, so the outline is rebuilt without
        // restarting the engine.
        assertEquals(0, Color.alpha(pixel(nextFrame(), WIDTH / 2, 40)));
    }

    @Test
    public void theImageIsDrawnOnlyWhileEnabled() throws Exception {
        Bitmap red = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        new Canvas(red).drawColor(Color.RED);
        // Writes a full-screen red PNG directly into the file the wallpaper loads, without going
        // through the import.
        try (FileOutputStream out = new FileOutputStream(new File(home.getFilesDir(), Consts.BACKGROUND_IMAGE_FILENAME))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With the flag off, the lower-centre pixel stays transparent even though the file exists.
        prefs().edit().putBoolean(Consts.PREF_ENABLE_IMAGE, false).apply();
        showEngine();
        assertEquals(0, Color.alpha(pixel(nextFrame(), WIDTH / 2, HEIGHT * 3 / 4)));

        prefs().edit().putBoolean(Consts.PREF_ENABLE_IMAGE, true).apply();

        int image = pixel(nextFrame(), WIDTH / 2, HEIGHT * 3 / 4);
        assertEquals(0xff, Color.alpha(image));
        // Only checks that red outweighs green, not an exact colour.
        assertTrue(Color.red(image) > Color.green(image));
    }

    @Test
    public void inLandscapeTheNameIsDrawnAtTheCentre() throws Exception {
        // "+land" switches Robolectric's configuration to landscape, and the surface is recreated
        // with width and height swapped to match.
        RuntimeEnvironment.setQualifiers("+land");
        prefs().edit().putBoolean(Consts.PREF_ENABLE_NAME, true).apply();
        surface = ImageReader.newInstance(HEIGHT, WIDTH, PixelFormat.RGBA_8888, 2);
        showEngine();
        Image image = nextFrame();

        int drawn = 0;
        // Counts non-transparent pixels in a 200 by 200 square around the centre. More than 50
        // means the name was drawn there.
        for (int x = HEIGHT / 2 - 100; x < HEIGHT / 2 + 100; x++) {
            for (int y = WIDTH / 2 - 100; y < WIDTH / 2 + 100; y++) {
                drawn += Color.alpha(pixel(image, x, y)) > 0 ? 1 : 0;
            }
        }
        assertTrue(drawn > 50);
    }
}
