// Stand-in for org.wysaid's ImageGLSurfaceView: a plain View keeping the bitmap and filter settings (no GL filtering).
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class ImageGLSurfaceView extends View {
    public enum a_2 { DISPLAY_ASPECT_FIT }

    public interface b_2 { void a(); }

    public interface c_2 { void a(Bitmap b); }

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private String filterConfig = "";
    private float intensity = 1f;
    private b_2 created;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap b) {
        bitmap = b;
        invalidate();
    }

    public void setFilterWithConfig(String config) {
        filterConfig = config;
        invalidate();
    }

    public String getFilterConfig() {
        return filterConfig;
    }

    public void setFilterIntensity(float f) {
        intensity = f;
        invalidate();
    }

    public float getFilterIntensity() {
        return intensity;
    }

    /**
     * The mode is ignored in this stub, and onDraw always fits and centres the whole bitmap,
     * unlike the library, which honours the mode.
     */
    public void setDisplayMode(a_2 mode) {
    }

    public void setSurfaceCreatedCallback(b_2 cb) {
        created = cb;
        if (isAttachedToWindow()) fireCreated();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        fireCreated();
    }

    private void fireCreated() {
        final b_2 cb = created;
        created = null;
        // The callback is posted to the main thread in this stub, whereas the library calls it
        // from its GL thread.
        if (cb != null) new Handler(Looper.getMainLooper()).post(cb::a);
    }

    public void a(c_2 cb) {
        cb.a(bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) return;
        float s = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        float w = bitmap.getWidth() * s, h = bitmap.getHeight() * s, l = (getWidth() - w) / 2, t = (getHeight() - h) / 2;
        canvas.drawBitmap(bitmap, null, new RectF(l, t, l + w, t + h), paint);
    }
}
