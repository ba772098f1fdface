/*
 * Composites three layers in the photo's own pixel space: the blurred bitmap stretched over the
 * whole photo, the sharp photo shown only where the mask is opaque, and the frame. The mask and
 * the frame are both placed by one shared shapeMatrix. onDraw scales the view canvas into that
 * space, and createResultBitmap runs the same render into a full-size bitmap, so the screen and
 * the saved output match. Touch positions are converted from view pixels to photo pixels before
 * they move or scale the matrix. setup must run first, because until then drawing, measuring and
 * touch do nothing or fall back.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

/** Shows the blurred photo with the sharp photo inside a movable, scalable shape and its frame. */
class MotionImageView(context: Context) : View(context) {

    private var photo: Bitmap? = null
    private var mask: Bitmap? = null
    private var frame: Bitmap? = null
    private var blurred: Bitmap? = null
    /**
     * Maps mask pixels into photo pixels, and the frame uses it too, so moving or scaling the
     * shape moves both together.
     */
    private val shapeMatrix = Matrix()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    /**
     * SRC_IN keeps the photo only where the layer already holds mask alpha.
     */
    private val inPaint = Paint(Paint.FILTER_BITMAP_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN) }
    /**
     * NaN means no valid previous point is known, so the next move only records a position.
     */
    private var lastX = Float.NaN
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val p = photo ?: return false
            val m = mask ?: return false
            val v = FloatArray(9)
            shapeMatrix.getValues(v)
            // base is the starting scale that makes the mask's longer side 60% of the photo width,
            // and the total scale is held between 0.3 and 4 times that value.
            val base = 0.6f * p.width / maxOf(m.width, m.height)
            val target = (v[Matrix.MSCALE_X] * detector.scaleFactor / base).coerceIn(0.3f, 4f) * base
            // f converts view pixels to photo pixels, so a 2000-wide photo in a 500-wide view
            // gives f = 4.
            val f = p.width / maxOf(width, 1).toFloat()
            // s is the factor that takes the current scale to the clamped target, and it is
            // applied around the pinch focus converted into photo coordinates.
            val s = target / v[Matrix.MSCALE_X]
            shapeMatrix.postScale(s, s, detector.focusX * f, detector.focusY * f)
            invalidate()
            return true
        }
    })

    fun setup(photo: Bitmap, mask: Bitmap, frame: Bitmap, blurred: Bitmap, startMatrix: Matrix?) {
        this.photo = photo
        this.mask = mask
        this.frame = frame
        this.blurred = blurred
        if (startMatrix != null) {
            shapeMatrix.set(startMatrix)
        } else {
            // Example: a 1000-wide photo and a 400x300 mask give s = 0.6 * 1000 / 400 = 1.5, so
            // the mask covers 600x450 and is centred.
            val s = 0.6f * photo.width / maxOf(mask.width, mask.height)
            shapeMatrix.setScale(s, s)
            shapeMatrix.postTranslate((photo.width - mask.width * s) / 2f, (photo.height - mask.height * s) / 2f)
        }
        // A new layout is requested because onMeasure depends on the photo size.
        requestLayout()
        invalidate()
    }

    fun setShape(mask: Bitmap, frame: Bitmap) {
        this.mask = mask
        this.frame = frame
        invalidate()
    }

    /** The edited photo at its own size; before a photo is set, a blank bitmap (nothing to save). */
    fun createResultBitmap(): Bitmap? {
        val p = photo ?: return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val result = Bitmap.createBitmap(p.width, p.height, Bitmap.Config.ARGB_8888)
        render(Canvas(result))
        return result
    }

    private fun render(canvas: Canvas) {
        val p = photo ?: return
        val m = mask ?: return
        blurred?.let { canvas.drawBitmap(it, null, Rect(0, 0, p.width, p.height), paint) }
        // saveLayer keeps the mask and the photo in their own layer, so SRC_IN combines them only
        // with each other and not with the blurred background.
        val layer = canvas.saveLayer(0f, 0f, p.width.toFloat(), p.height.toFloat(), null)
        canvas.drawBitmap(m, shapeMatrix, paint)
        canvas.drawBitmap(p, 0f, 0f, inPaint)
        canvas.restoreToCount(layer)
        frame?.let {
            val fm = Matrix()
            // The frame is first stretched to the mask's size and then placed by shapeMatrix, so a
            // frame of any resolution lines up with the mask.
            fm.setScale(m.width / it.width.toFloat(), m.height / it.height.toFloat())
            fm.postConcat(shapeMatrix)
            canvas.drawBitmap(it, fm, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val p = photo ?: return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The view asks for the photo's pixel size and lets the parent's spec shrink it, and
        // onDraw then scales to whatever size it was given.
        setMeasuredDimension(resolveSize(p.width, widthMeasureSpec), resolveSize(p.height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val p = photo ?: return
        val save = canvas.save()
        // The scale is non-uniform when the view's aspect ratio differs from the photo's.
        canvas.scale(width / p.width.toFloat(), height / p.height.toFloat())
        render(canvas)
        canvas.restoreToCount(save)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val p = photo ?: return false
        // The detector sees every event first, so its isInProgress state is current for the move
        // check below.
        scaleDetector.onTouchEvent(event)
        val f = p.width / maxOf(width, 1).toFloat()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { lastX = event.x; lastY = event.y }
            // Only single-finger moves outside a pinch drag the shape, and the distance is scaled
            // by f into photo pixels.
            MotionEvent.ACTION_MOVE -> if (event.pointerCount == 1 && !scaleDetector.isInProgress) {
                if (!lastX.isNaN()) {
                    shapeMatrix.postTranslate((event.x - lastX) * f, (event.y - lastY) * f)
                    invalidate()
                }
                lastX = event.x
                lastY = event.y
            }
            // A change in pointer count resets lastX, so the first move after a pinch does not
            // jump by the distance between the fingers.
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> lastX = Float.NaN
        }
        return true
    }
}
