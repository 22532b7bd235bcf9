/*
 * Test-only stand-in for a Robolectric host gap: Robolectric returns null from every
 * android.graphics.Movie decode. This shadow reads the GIF's frames and delays with javax.imageio
 * and draws the frame at the set time as a bitmap. Registered in robolectric.properties.
 */
package shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.w3c.dom.Element;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

@Implements(Movie.class)
public class ShadowMovie {
    private final List<Bitmap> frames = new ArrayList<>();
    /** The time at which each frame ends, in ms from the start. */
    private final List<Integer> frameEnds = new ArrayList<>();
    private int width, height, time;

    @Implementation
    protected void __constructor__(long nativeMovie) {
    }

    @Implementation
    protected static Movie decodeStream(InputStream is) {
        try {
            ImageInputStream in = ImageIO.createImageInputStream(is);
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
            ShadowMovie shadow = Shadow.extract(movie);
            // The size is that of the first image, not the GIF's logical screen size that the
            // framework's Movie reports. The two differ when the first frame is smaller than the
            // screen.
            shadow.width = reader.getWidth(0);
            shadow.height = reader.getHeight(0);
            BufferedImage canvas = new BufferedImage(shadow.width, shadow.height, BufferedImage.TYPE_INT_ARGB);
            int end = 0;
            for (int i = 0; i < reader.getNumImages(true); i++) {
                IIOMetadata metadata = reader.getImageMetadata(i);
                Element root = (Element) metadata.getAsTree(metadata.getNativeMetadataFormatName());
                Element descriptor = (Element) root.getElementsByTagName("ImageDescriptor").item(0);
                Element control = (Element) root.getElementsByTagName("GraphicControlExtension").item(0);
                Graphics2D g = canvas.createGraphics();
                if (control != null && control.getAttribute("disposalMethod").equals("restoreToBackgroundColor")) {
                    canvas = new BufferedImage(shadow.width, shadow.height, BufferedImage.TYPE_INT_ARGB);
                    g = canvas.createGraphics();
                }
                g.drawImage(reader.read(i), Integer.parseInt(descriptor.getAttribute("imageLeftPosition")),
                        Integer.parseInt(descriptor.getAttribute("imageTopPosition")), null);
                g.dispose();
                int[] argb = canvas.getRGB(0, 0, shadow.width, shadow.height, null, 0, shadow.width);
                shadow.frames.add(Bitmap.createBitmap(argb, shadow.width, shadow.height, Bitmap.Config.ARGB_8888));
                end += control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime")) * 10;
                shadow.frameEnds.add(end);
            }
            return shadow.frames.isEmpty() ? null : movie;
        } catch (Exception e) {
            return null;
        }
    }

    @Implementation
    protected int width() {
        return width;
    }

    @Implementation
    protected int height() {
        return height;
    }

    @Implementation
    protected int duration() {
        return frameEnds.get(frameEnds.size() - 1);
    }

    @Implementation
    protected boolean setTime(int relativeMilliseconds) {
        time = relativeMilliseconds;
        return true;
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
        draw(canvas, x, y, null);
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y, Paint paint) {
        int frame = 0;
        while (frame < frames.size() - 1 && time >= frameEnds.get(frame)) {
            frame++;
        }
        canvas.drawBitmap(frames.get(frame), x, y, paint);
    }
}
