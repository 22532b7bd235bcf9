/*
 * Saves a user-picked image from a content Uri as "bg.png" in the app's private files directory,
 * then sets the "hasnewimage" flag in the shared settings file. Images that fit within the real
 * display are written as PNG unchanged; larger ones are first cropped to the display size.
 * hasImage and getImage read the same file. importFile casts the context to Activity to get the
 * display size, so it must be called with an Activity.
 */
package edge.lighting.borderlight.lighting.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyImageProvider {

    public MyImageProvider() {
    }

    public void importFile(Uri uri, Context context) throws IOException {

        File file = new File(context.getFilesDir() + File.separator + "bg.png");
        Log.e("BL##", "Decode start: " + System.nanoTime());
        Bitmap originalBitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // The uri must hold decodable image data, because the bitmap's width and height are
            // read below without a null check.
            originalBitmap = BitmapFactory.decodeStream(in);
        }
        Log.e("BL##", "Decode End: " + System.nanoTime());

        Point size = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealSize(size);
        int displayWidth = size.x;
        int displayHeight = size.y;
        Log.e("BL##",
                String.format("DW: %d, OW: %d, DH: %d, OH: %d", displayWidth, originalBitmap.getWidth(), displayHeight,
                        originalBitmap.getHeight()));

        Bitmap resizedBitmap;
        // Images that already fit the display are saved unchanged
        if (displayWidth >= originalBitmap.getWidth() && displayHeight >= originalBitmap.getHeight()) {
            Log.e("BL##", "Image not resized");
            resizedBitmap = originalBitmap;
            try {
                OutputStream os = new FileOutputStream(file);
                try {
                    Log.e("BL##", "Compress start: " + System.nanoTime());
                    resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    Log.e("BL##", "Compress end: " + System.nanoTime());
                    // The flag is set only after compress() returns. In this branch, an
                    // IOException during compress or close is logged and not rethrown.
                    context.getSharedPreferences("edge.lighting.borderlight.lighting.wallpaper", Context.MODE_PRIVATE).edit().putBoolean("edge.lighting.borderlight.lighting.wallpaper.hasnewimage", true).apply();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        } else {
            Log.e("BL##", "Image resized");
            // Scales the image until it covers the display, then crops the centre to exactly the
            // display size. A 4000x3000 image on a 1080x2340 display is scaled by 0.78 to
            // 3120x2340 and cropped to 1080x2340.
            resizedBitmap = ThumbnailUtils.extractThumbnail(originalBitmap, displayWidth, displayHeight);
            try {
                OutputStream os = new FileOutputStream(file);
                Log.e("BL##", "Compress start: " + System.nanoTime());
                resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                Log.e("BL##", "Compress end: " + System.nanoTime());
                context.getSharedPreferences("edge.lighting.borderlight.lighting.wallpaper", Context.MODE_PRIVATE).edit().putBoolean("edge.lighting.borderlight.lighting.wallpaper.hasnewimage", true).apply();
                os.close();
            } catch (Throwable e) {
                // In this branch, any error, including one from encoding, is rethrown to the
                // caller wrapped as an IOException.
                throw new IOException(e);
            }
        }
    }

    public boolean hasImage(Context context) {
        File file = new File(context.getFilesDir() + File.separator + "bg.png");
        return file.exists();
    }

    /**
     * Returns null when "bg.png" does not exist or cannot be decoded.
     */
    public Bitmap getImage(Context context) {
        File file = new File(context.getFilesDir() + File.separator + "bg.png");
        Bitmap bitmap = null;

        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(context.getFilesDir() + File.separator + "bg.png");
        }
        return bitmap;
    }
}
