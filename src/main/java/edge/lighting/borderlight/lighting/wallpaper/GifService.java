/*
 * Runs a live wallpaper that paints a background bitmap centred on the surface, overlays an
 * animated GIF from assets stretched to fill the surface, and optionally writes a stored name
 * across the middle. Settings come from a private SharedPreferences file. They are read when the
 * engine is created and read again on every surface change, and the GIF asset named by "gif_num"
 * is decoded again on each visibility change. Each update() locks the canvas, draws one frame and
 * re-posts the engine's runnable on a static handler every 200 ms while the wallpaper is visible.
 * drawGif relies on namepaint and the scale factors, which onSurfaceChanged sets up.
 */
package edge.lighting.borderlight.lighting.wallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("deprecation")
public class GifService extends WallpaperService {

    /**
     * Static, so every engine posts to the same handler. Each engine removes only its own
     * runnable, so engines do not cancel each other's frames.
     */
    private static final Handler liveHandler = new Handler();
    private static final String TAG = "LIVE_WALLPAPER";
    /**
     * Decides whether the name text is drawn. It is refreshed from "gifboolan_vale" on each
     * surface change.
     */
    boolean showName;
    /**
     * When true, the frame uses the image from MyImageProvider instead of themeBitmap.
     */
    boolean showImage;
    int themeImage;
    /**
     * Decoded here only if still null, but onSurfaceChanged decodes it again every time.
     */
    private Bitmap themeBitmap;
    private Paint namepaint;
    private String nameStr;
    private int font;
    private int size;
    private Paint imagePaint;
    /**
     * Replaced on every frame while showImage is set.
     */
    private Bitmap bgImage;
    public SharedPreferences prefs;

    @Override
    public Engine onCreateEngine() {

        // Uses the same preferences file as GiflistAdapter, so a GIF or image chosen there is
        // picked up on the next reload.
        prefs = getSharedPreferences("edge.lighting.borderlight.lighting.wallpaper", MODE_PRIVATE);
        showName = prefs.getBoolean("gifboolan_vale", false);
        showImage = prefs.getBoolean("gif_wallpaper", false);

        themeImage = prefs.getInt("gif_image", R.drawable.black_forest_bg);

        if (themeBitmap == null) {
            themeBitmap = BitmapFactory.decodeResource(getResources(), themeImage);
        }

        try {

            // If the asset cannot be opened, the IOException is logged, the service stops itself,
            // and onCreateEngine returns null.
            return new WallPaperEngine();
        } catch (IOException e) {
            Log.w(TAG, "Error creating WallPaperEngine", e);
            stopSelf();
        }
        return null;
    }

    public void updateBackgroundImage() {
        bgImage = new MyImageProvider().getImage(getApplicationContext());
    }

    class WallPaperEngine extends Engine {

        /**
         * Calls update(), which posts this runnable again, forming the frame loop.
         */
        private Runnable runnable;
        private Movie liveMovie;
        long startTime;
        /**
         * GIF length in milliseconds. tick() takes the remainder by it, so a GIF reporting 0 makes
         * that division throw ArithmeticException.
         */
        private int duration;
        /**
         * -1 means the clock has not started yet, so the next tick() resets startTime.
         */
        int timeElapsed;
        int w, h;
        /**
         * Per-axis factors that stretch the GIF to the surface. They are not tied together, so the
         * aspect ratio is not kept.
         */
        float mScaleX, mScaleY;


        public WallPaperEngine() throws IOException {
            // Only a file name is stored. It is looked up under assets/gif/ and defaults to
            // "1.gif".
            String num = prefs.getString("gif_num", "1.gif");
            initWall(getAssets().open("gif/" + num));

        }

        /**
         * The stream is closed in finally, so it is released even when decoding throws. A null
         * stream raises IOException instead of being decoded.
         */
        public void initWall(InputStream is) throws IOException {

            if (is != null) {
                try {
                    liveMovie = Movie.decodeStream(is);
                    duration = liveMovie.duration();
                } finally {
                    is.close();
                }
                // Restarts the tick clock for the newly decoded GIF.
                timeElapsed = -1;
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        update();
                    }
                };
            } else {
                throw new IOException("Unable to open gif");
            }
        }

        public void onDestroy() {
            super.onDestroy();
            // Stops the frame loop so no draw is attempted after the engine is gone.
            liveHandler.removeCallbacks(runnable);
        }

        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            // Becoming visible draws one frame immediately and restarts the loop. Becoming hidden
            // cancels the pending frame.
            if (visible) {
                update();
            } else {
                liveHandler.removeCallbacks(runnable);
            }
            // The GIF is reloaded on every visibility change, so a newly stored "gif_num" takes
            // effect the next time the wallpaper is shown or hidden, scaled by its own size.
            try {

                String num = prefs.getString("gif_num", "1.gif");
                initWall(getAssets().open("gif/" + num));
                // Uses w and h from the last onSurfaceChanged. Before that they are 0, and so are
                // the scales.
                mScaleX = w / (1.0f * liveMovie.width());
                mScaleY = h / (1.0f * liveMovie.height());

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Converts a dp value to whole pixels, e.g. 48 dp at density 3.0 gives 144 px.
         */
        public int namesize(float size) {
            return (int) (getResources().getDisplayMetrics().density * size);
        }

        public void makename() {

            // Text size is 0.6 × this value in dp. The default 80 gives 48 dp.
            size = prefs.getInt("edge.lighting.borderlight.lighting.wallpaper.namesize", 80);
            nameStr = prefs.getString("edge.lighting.borderlight.lighting.wallpaper.name", "Edge");
            font = prefs.getInt("edge.lighting.borderlight.lighting.wallpaper.fonttype", 1);

            // Font ids 1 to 12 pick an asset typeface. Any other id falls through to the same font
            // as 12. This runs on every frame, since drawGif calls makename.
            if (font == 1) {

                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "A HandMade Font.otf"));
                namepaint.setTextSize(namesize((float) (0.6 * size)));
            } else if (font == 2) {

                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "A Sweet Melody My Lady.ttf"));
                namepaint.setTextSize(namesize((float) (0.6 * size)));
            } else if (font == 3) {

                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "abaddon.TTF"));
                namepaint.setTextSize(namesize((float) (0.6 * size)));
            } else if (font == 4) {

                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "adam_gorry_inline.otf"));
                namepaint.setTextSize(namesize((float) (0.6 * size)));
            } else if (font == 5) {

                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "adam_gorry_lights.otf"));
                namepaint.setTextSize(namesize((float) (0.6 * size)));
            } else if (font == 6) {

                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "Adore You.ttf"));
                namepaint.setTextSize(namesize((float) (0.6 * size)));
            } else if (font == 7) {

                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "Adventure Hollow.otf"));
                namepaint.setTextSize(namesize((float) (0.6 * size)));
            } else if (font == 8) {

                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "AfterWork.ttf"));
                namepaint.setTextSize(namesize((float) (0.6 * size)));
            } else if (font == 9) {

                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "Akodia.ttf"));
                namepaint.setTextSize(namesize((float) (0.6 * size)));
            } else if (font == 10) {

                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "SAMARN_.TTF"));
                namepaint.setTextSize(namesize((float) (0.6 * size)));
            } else if (font == 11) {

                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "OldLondon.ttf"));
                namepaint.setTextSize(namesize((float) (0.6 * size)));
            } else if (font == 12) {

                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "Sketch 3D.otf"));
                namepaint.setTextSize(namesize((float) (0.6 * size)));
            } else {

                namepaint.setTypeface(Typeface.createFromAsset(getAssets(), "Sketch 3D.otf"));
                namepaint.setTextSize(namesize((float) (0.6 * size)));
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);

            // Example: a 1080 px wide surface and a 360 px wide GIF give mScaleX = 3.0.
            mScaleX = width / (1.0f * liveMovie.width());
            mScaleY = height / (1.0f * liveMovie.height());

            showName = prefs.getBoolean("gifboolan_vale", false);
            showImage = prefs.getBoolean("gif_wallpaper", false);
            themeImage = prefs.getInt("gif_image", R.drawable.black_forest_bg);
            themeBitmap = BitmapFactory.decodeResource(getResources(), themeImage);

            // A fresh paint with a 50 px default. drawGif measures nameY before its own makename
            // call, so the first frame after this centres the text with that default size.
            namepaint = new Paint();
            namepaint.setTextAlign(Paint.Align.CENTER);
            namepaint.setTextSize(50);
            namepaint.setColor(Color.WHITE);

            w = width;
            h = height;
            // Draws immediately with the new size, then makename() applies the stored font and
            // size for later frames.
            update();
            makename();

            imagePaint = new Paint();
        }

        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {

            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            // Redraws on home-screen scrolling. The drawing itself ignores the offsets.
            update();
        }

        void update() {

            tick();

            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;

            try {
                // lockCanvas can return null when the surface is not ready. That frame is then
                // skipped, and unlock happens only for a canvas that was actually locked.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    drawGif(canvas);
                }
            } finally {
                if (canvas !=null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            // Removing before posting keeps at most one pending call of this runnable. A 200 ms
            // delay gives about five frames per second.
            liveHandler.removeCallbacks(runnable);
            if (isVisible()) {
                liveHandler.postDelayed(runnable, 200);
            }
        }

        void tick() {

            if (timeElapsed == -1) {
                timeElapsed = 0;
                startTime = SystemClock.uptimeMillis();
            } else {
                // Example: startTime 1000, now 4500, duration 1000 gives timeElapsed 500.
                timeElapsed = (int) ((SystemClock.uptimeMillis() - startTime) % duration);
            }
        }

        void drawGif(Canvas canvas) {

            // Baseline that centres one text line vertically. Height 1920, ascent -40 and descent
            // 10 give 960 + 15 = 975.
            int nameY = (int) ((canvas.getHeight() / 2) - ((namepaint.ascent() + namepaint.descent()) / 2));

            if (showImage) {
                updateBackgroundImage();

                // Integer division happens before the float conversion. A 1200 px bitmap on a 1080
                // px surface gives dx = -60, cropping evenly on both sides.
                float dx = (w - bgImage.getWidth()) / 2;
                float dy = (h - bgImage.getHeight()) / 2;

                canvas.drawBitmap(bgImage, dx, dy, imagePaint);
            } else {

                float dx = (w - themeBitmap.getWidth()) / 2;
                float dy = (h - themeBitmap.getHeight()) / 2;

                canvas.drawBitmap(themeBitmap, dx, dy, imagePaint);
            }

            canvas.save();
            // Scaling is undone by restore(), so the name text below is drawn at normal scale.
            canvas.scale(mScaleX, mScaleY);

            // The frame comes from the wall clock, not tick(). For example, a 2000 ms GIF at a
            // time ending in …3500 shows the frame at 1500 ms.
            liveMovie.setTime((int) (System.currentTimeMillis() % liveMovie.duration()));
            liveMovie.draw(canvas, 0, 0);
            canvas.restore();

            makename();

            int xPos = canvas.getWidth() / 2;
            namepaint.setStrokeWidth(2);
            if (showName) {
                // Each '\n'-separated line sits one line height below the previous. Ascent -40 and
                // descent 10 move it down 50 px.
                String[] lines = nameStr.split("\n");
                for (String line : lines) {
                    canvas.drawText(line, xPos, nameY, namepaint);
                    nameY += -namepaint.ascent() + namepaint.descent();
                }
            } else {
                // Draws empty strings, so nothing shows, though nameY still advances.
                String[] lines = nameStr.split("\n");
                for (String line : lines) {
                    canvas.drawText("", xPos, nameY, namepaint);
                    nameY += -namepaint.ascent() + namepaint.descent();
                }
            }
        }
    }

}
