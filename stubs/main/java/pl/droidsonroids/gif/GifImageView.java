/*
 * Stand-in for android-gif-drawable's GifImageView: the served library decodes only through a
 * native library built for Android, which can't load on the JVM. It is a plain ImageView.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    /**
     * A GIF src gives no GifDrawable here, unlike in the library's view.
     */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
