/*
 * Gives tests the app's shared preferences and fakes what the app would get on a device: a tap on
 * a laid-out list cell, an image picked from a gallery and a wallpaper surface, plus a way to read
 * back a pixel of a drawn frame. No helper keeps state between calls. A picked uri serves data
 * only after pickedImage has registered it, so that call must come before the app opens the uri.
 */
package edge.lighting.borderlight.lighting.wallpaper;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.Image;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the app's preferences, taps, a picked image and a real surface. */
final class TestSupport {

    /**
     * Mode 0 is MODE_PRIVATE. The tests read back values that the activities and services write,
     * so this name has to be the file the app itself opens.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("edge.lighting.borderlight.lighting.wallpaper", 0);
    }

    /** A finger down and up at the centre of the list's cell at that adapter position. */
    static void tapItem(RecyclerView list, int position) {
        // findViewByPosition gives null for a position that is not laid out, so the list must
        // already be measured and laid out and the item on screen, or the next line throws
        // NullPointerException.
        View cell = list.getLayoutManager().findViewByPosition(position);
        // A cell's left and top are relative to its parent, the list, so this is the centre in the
        // list's own coordinates. For example, a cell at left 0 and top 200 that is 320 wide and
        // 100 high is tapped at (160, 250).
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        // Both events share one downTime, and the up comes 50 ms after it, well inside the
        // long-press timeout, so the view treats the pair as a click.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Serves a solid PNG of that size at a content uri, as a gallery pick does. */
    static Uri pickedImage(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality of 100, so the served bytes decode back to
        // exactly this colour.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The path only names the pick, with its size in it. No provider stands behind it, because
        // the shadow resolver answers for this uri.
        Uri uri = Uri.parse("content://media/picked/" + width + "x" + height);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // shadowOf gives Robolectric's ShadowContentResolver, which hands this stream to
        // openInputStream on the uri in place of a real provider.
        shadowOf(resolver).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /** ARGB of a pixel of a frame read back from an ImageReader (its bytes come out BGRA). */
    static int pixel(Image image, int x, int y) {
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer bytes = plane.getBuffer();
        // This is the byte offset of the pixel in plane 0. For example, a rowStride of 1280 and a
        // pixelStride of 4 put (2, 1) at 1*1280 + 2*4 = 1288.
        int at = y * plane.getRowStride() + x * plane.getPixelStride();
        // The bytes at+2, at+1 and at go to red, green and blue, and at+3 goes to alpha, packed as
        // 0xAARRGGBB. The & 0xff keeps a byte such as 0xF8 from sign-extending over the higher
        // channels.
        return (bytes.get(at + 3) & 0xff) << 24 | (bytes.get(at + 2) & 0xff) << 16 | (bytes.get(at + 1) & 0xff) << 8 | (bytes.get(at) & 0xff);
    }

    /** A wallpaper engine's holder whose surface is a real one. */
    static SurfaceHolder holder(final Surface surface) {
        // Only getSurface is backed. Every other call does nothing, or returns false or null (no
        // canvas, no frame rect), so the code under test must draw through the Surface itself.
        return new SurfaceHolder() {
            public void addCallback(Callback callback) { }
            public void removeCallback(Callback callback) { }
            public boolean isCreating() { return false; }
            public void setType(int type) { }
            public void setFixedSize(int width, int height) { }
            public void setSizeFromLayout() { }
            public void setFormat(int format) { }
            public void setKeepScreenOn(boolean screenOn) { }
            public Canvas lockCanvas() { return null; }
            public Canvas lockCanvas(Rect dirty) { return null; }
            public void unlockCanvasAndPost(Canvas canvas) { }
            public Rect getSurfaceFrame() { return null; }
            public Surface getSurface() { return surface; }
        };
    }
}
