package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.RelativeLayout

/** A RelativeLayout that can hand back a bitmap of what it shows. */
class CustomRelativeLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    fun captureBitmap(): Bitmap {
        // The size is at least 1x1 because createBitmap rejects zero sizes before layout. This
        // draws the view and its children at their current size.
        val bitmap = Bitmap.createBitmap(maxOf(width, 1), maxOf(height, 1), Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        return bitmap
    }
}
