/*
 * Stand-in for android-gif-drawable's GifDrawable: the served library decodes only through a
 * native library built for Android, which can't load on the JVM. This one decodes the GIF with the
 * framework's android.graphics.Movie and draws its current frame over its bounds, animating.
 */
package pl.droidsonroids.gif;

import android.content.res.AssetFileDescriptor;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable {
    private final Movie movie;

    public GifDrawable(AssetFileDescriptor afd) throws IOException {
        try (InputStream in = afd.createInputStream()) {
            movie = Movie.decodeStream(in);
        }
        if (movie == null) {
            throw new IOException("Not a GIF");
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(bounds.width() / (float) movie.width(), bounds.height() / (float) movie.height());
        if (movie.duration() > 0) {
            movie.setTime((int) (SystemClock.uptimeMillis() % movie.duration()));
        }
        movie.draw(canvas, 0, 0);
        canvas.restore();
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return movie.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie.height();
    }

    /**
     * Alpha is ignored here, while the library's GifDrawable applies it when drawing.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    /**
     * The filter is ignored too, while the library draws through it.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
