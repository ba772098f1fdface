// Stand-in for Facebook's ShimmerFrameLayout: a translucent highlight band sweeping over the children.
package com.facebook.shimmer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShimmerFrameLayout extends FrameLayout {
    private final Paint paint = new Paint();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float progress = -1f;
    private float intensity = 0.5f;

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs goes to FrameLayout only; the library's own shimmer XML attributes are not read,
        // so duration and repeat stay fixed here.
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    public void setIntensity(float f) {
        intensity = Math.max(0f, Math.min(1f, f));
        invalidate();
    }

    public void b() {
        if (!animator.isStarted()) animator.start();
    }

    public void c() {
        animator.end();
    }

    public boolean d() {
        return animator.isStarted();
    }

    public void a() {
        animator.cancel();
        progress = -1f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * A white gradient band is drawn over the children, whereas the library masks the children's
     * own pixels to make the shimmer.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int w = getWidth();
        if (progress < 0f || w == 0) return;
        float band = w / 3f, left = -band + progress * (w + band);
        int c = Color.argb(Math.round(255 * intensity), 255, 255, 255);
        paint.setShader(new LinearGradient(left, 0, left + band, 0, new int[]{0, c, 0}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + band, getHeight(), paint);
    }
}
