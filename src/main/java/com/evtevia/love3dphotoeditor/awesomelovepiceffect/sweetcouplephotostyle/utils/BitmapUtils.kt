package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.widget.Toast
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import java.io.File
import java.io.FileOutputStream

/**
 * Bitmap helpers: opacity, shapes, crops, loading and saving.
 */
object BitmapUtils {

    /** The picture being edited. */
    var selectedBitmap: Bitmap? = null

    /**
     * Paint alpha ranges from 0 to 255 and multiplies each pixel's own alpha. Example: 128 gives
     * about half opacity.
     */
    fun applyOpacity(b: Bitmap, alpha: Int): Bitmap {
        val out = Bitmap.createBitmap(b.width, b.height, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(b, 0f, 0f, Paint().apply { this.alpha = alpha })
        return out
    }

    /** A copy of [b] with [frame] drawn over it, scaled to its size. */
    fun applyShape(b: Bitmap, frame: Bitmap?): Bitmap {
        // The copy is mutable so the canvas can draw on it, and [b] stays unchanged.
        val out = b.copy(Bitmap.Config.ARGB_8888, true)
        if (frame != null) Canvas(out).drawBitmap(frame, null, Rect(0, 0, out.width, out.height), Paint(Paint.FILTER_BITMAP_FLAG))
        return out
    }

    /** [b] scaled and center-cropped to size x size. */
    fun getSquareBitmap(b: Bitmap, size: Int): Bitmap {
        // Example: 400x300 with size 100 takes the middle 300x300 (left 50, top 0) and scales it
        // to 100x100.
        val side = minOf(b.width, b.height)
        val left = (b.width - side) / 2
        val top = (b.height - side) / 2
        val out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(b, Rect(left, top, left + side, top + side), Rect(0, 0, size, size), Paint(Paint.FILTER_BITMAP_FLAG))
        return out
    }

    /** [b] cropped to the bounds of its non-transparent pixels, or null when all are transparent. */
    fun cropBitmap(b: Bitmap): Bitmap? {
        val w = b.width
        val h = b.height
        // Reads every pixel at once, which needs w * h ints of memory.
        val px = IntArray(w * h)
        b.getPixels(px, 0, w, 0, 0, w, h)
        var minX = w
        var minY = h
        var maxX = -1
        var maxY = -1
        for (y in 0 until h) for (x in 0 until w) {
            // Tests only the alpha byte. Colour is ignored.
            if (px[y * w + x] ushr 24 != 0) {
                if (x < minX) minX = x
                if (x > maxX) maxX = x
                if (y < minY) minY = y
                if (y > maxY) maxY = y
            }
        }
        // maxX still at -1 means no pixel had any alpha.
        if (maxX < 0) return null
        // The bounds are inclusive, hence the +1. Example: alpha found at x 10 to 19 gives a width
        // of 10.
        return Bitmap.createBitmap(b, minX, minY, maxX - minX + 1, maxY - minY + 1)
    }

    /** [b] scaled so that its longer side is [maxSide], keeping the aspect. */
    fun scale(b: Bitmap, maxSide: Int): Bitmap {
        // Small images are scaled up too. Example: 2000x1000 with maxSide 500 gives f 0.25 and
        // 500x250. Each side is at least 1.
        val f = maxSide.toFloat() / maxOf(b.width, b.height)
        return Bitmap.createScaledBitmap(b, maxOf(1, (b.width * f).toInt()), maxOf(1, (b.height * f).toInt()), true)
    }

    fun loadImage(uri: String, listener: ImageLoadingListener, cache: Boolean) {
        // One flag switches both memory and disk caching.
        val options = DisplayImageOptions.Builder().cacheInMemory(cache).cacheOnDisk(cache).build()
        ImageLoader.getInstance().loadImage(uri, options, listener)
    }

    /**
     * Opens [file] at once, so a file that can't be written throws to the caller, then writes [bitmap] as PNG on a
     * background thread and reports to the activity's ActivityCallbacks.Callback.
     */
    fun saveBitmap(activity: Activity, file: File, bitmap: Bitmap, flag: Boolean, requestCode: Int, showAd: Boolean) {
        // The stream is opened on the calling thread. use closes it on the worker thread, even if
        // the write fails.
        val out = FileOutputStream(file)
        Thread {
            try {
                out.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            } catch (e: Exception) {
                e.printStackTrace()
                // A toast has to be shown from the main thread.
                activity.runOnUiThread {
                    Toast.makeText(activity, activity.getString(R.string.save_error), Toast.LENGTH_SHORT).show()
                }
                // A failed write never reaches the callback.
                return@Thread
            }
            (activity as ActivityCallbacks.Callback).onImageSaved(activity, file.absolutePath, flag, requestCode, showAd)
        }.start()
    }

    /**
     * Returns false if any file or the directory itself could not be removed.
     */
    fun deleteDirectory(dir: File): Boolean = dir.deleteRecursively()
}
