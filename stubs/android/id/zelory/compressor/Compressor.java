// Stand-in for zelory's Compressor: decodes a file scaled down to fit 612x816.
package id.zelory.compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.File;

public class Compressor {
    private static final int MAX_W = 612, MAX_H = 816;

    /**
     * The context is ignored in this stub, while the library uses it to pick its cache folder for
     * compressed files.
     */
    public Compressor(Context context) {
    }

    public Bitmap compressToBitmap(File file) {
        String path = file.getAbsolutePath();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) return null;
        int sample = 1;
        while (o.outWidth / (sample * 2) >= MAX_W && o.outHeight / (sample * 2) >= MAX_H) sample *= 2;
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap b = BitmapFactory.decodeFile(path, o);
        if (b == null) return null;
        float r = Math.min(MAX_W / (float) b.getWidth(), MAX_H / (float) b.getHeight());
        if (r >= 1f) return b;
        Bitmap out = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.getWidth() * r)),
                Math.max(1, Math.round(b.getHeight() * r)), true);
        if (out != b) b.recycle();
        return out;
    }
}
