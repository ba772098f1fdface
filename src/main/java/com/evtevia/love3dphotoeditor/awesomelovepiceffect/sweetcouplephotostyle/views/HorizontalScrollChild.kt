/*
 * Keeps the image scaled to fill the view's height and centred horizontally, recomputing that
 * matrix whenever the drawable or the view size changes. Horizontal drags then shift the matrix
 * translation, clamped so that no gap opens at either edge. The view claims the gesture from its
 * parent only while a pan actually moves the image.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.views

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.widget.ImageView

/** An ImageView showing its image fitted to its height, panned sideways by a horizontal drag. */
class HorizontalScrollChild(context: Context) : ImageView(context) {

    private var lastX = 0f

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        fit()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fit()
    }

    private fun fit() {
        val d = drawable ?: return
        if (width == 0 || height == 0 || d.intrinsicHeight <= 0) return
        // Example: a 2000x1000 image in a 500x400 view scales by 0.4 to 800 pixels wide and starts
        // at x = (500 - 800) / 2 = -150.
        val s = height / d.intrinsicHeight.toFloat()
        val m = Matrix()
        m.setScale(s, s)
        m.postTranslate((width - d.intrinsicWidth * s) / 2f, 0f)
        imageMatrix = m
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastX = event.x
            MotionEvent.ACTION_MOVE -> {
                // The parent is told not to intercept only after a real move, so the parent can
                // still scroll when the image sits at an edge or is narrower than the view.
                if (pan(event.x - lastX)) parent?.requestDisallowInterceptTouchEvent(true)
                lastX = event.x
            }
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true
    }

    private fun pan(dx: Float): Boolean {
        val d = drawable ?: return false
        val m = Matrix(imageMatrix)
        val v = FloatArray(9)
        m.getValues(v)
        val w = d.intrinsicWidth * v[Matrix.MSCALE_X]
        if (w <= width) return false
        // The translation stays between width - w and 0, which in the example above is -300 to 0.
        val x = (v[Matrix.MTRANS_X] + dx).coerceIn(width - w, 0f)
        if (x == v[Matrix.MTRANS_X]) return false
        m.postTranslate(x - v[Matrix.MTRANS_X], 0f)
        imageMatrix = m
        return true
    }
}
