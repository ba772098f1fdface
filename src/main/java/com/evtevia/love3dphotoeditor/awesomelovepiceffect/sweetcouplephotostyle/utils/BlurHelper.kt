package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils

import android.graphics.Bitmap

/**
 * A box blur over the pixels, one horizontal and one vertical pass.
 */
object BlurHelper {

    /** Returns a new blurred bitmap of the same size; radius is clamped to 1..25. */
    fun blur(b: Bitmap, radius: Int): Bitmap {
        // The window is 2r + 1 pixels wide. Example: r 25 averages 51 pixels.
        val r = radius.coerceIn(1, 25)
        val w = b.width
        val h = b.height
        val px = IntArray(w * h)
        b.getPixels(px, 0, w, 0, 0, w, h)
        val tmp = IntArray(w * h)
        // The first pass runs over rows with step 1. The second runs over columns with step w and
        // writes back into px.
        pass(px, tmp, w, h, r, 1, w)
        pass(tmp, px, h, w, r, w, 1)
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(px, 0, w, 0, 0, w, h)
        return out
    }

    /** Blurs [lines] lines of [len] pixels; pixel i of line l sits at l * lineStep + i * step. */
    private fun pass(src: IntArray, dst: IntArray, len: Int, lines: Int, r: Int, step: Int, lineStep: Int) {
        val n = 2 * r + 1
        val acc = IntArray(4)
        for (l in 0 until lines) {
            val base = l * lineStep
            acc.fill(0)
            // Edge pixels are repeated past both ends, so the window always holds n samples.
            for (i in -r..r) add(acc, src[base + i.coerceIn(0, len - 1) * step], 1)
            for (i in 0 until len) {
                // Integer division rounds each channel down.
                dst[base + i * step] = (acc[0] / n shl 24) or (acc[1] / n shl 16) or (acc[2] / n shl 8) or (acc[3] / n)
                // Slides the window one pixel: add the pixel entering at i + r + 1 and drop the
                // one leaving at i - r.
                add(acc, src[base + (i + r + 1).coerceAtMost(len - 1) * step], 1)
                add(acc, src[base + (i - r).coerceAtLeast(0) * step], -1)
            }
        }
    }

    private fun add(acc: IntArray, c: Int, sign: Int) {
        acc[0] += sign * (c ushr 24)
        acc[1] += sign * (c shr 16 and 255)
        acc[2] += sign * (c shr 8 and 255)
        acc[3] += sign * (c and 255)
    }
}
