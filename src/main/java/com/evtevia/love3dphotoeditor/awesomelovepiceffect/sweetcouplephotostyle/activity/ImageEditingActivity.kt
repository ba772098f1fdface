/*
 * Runs the photo-shape flow. On a fresh start it opens the image chooser under request code 291,
 * compresses the chosen file into the companion tempBitmap, and shows ShapeFragment2 in
 * editor_container. On confirm it applies shapeOpacity to tempBitmap, combines the result with the
 * companion resultBitmap into BitmapUtils.selectedBitmap, and starts PhotoSaveActivity. The
 * bitmaps and shape settings are companion fields shared across instances. Only imgFilePath
 * travels through the saved state.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.Toast
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.shape.ShapeFragment2
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.BitmapUtils
import com.kbeanie.imagechooser.api.ChosenImage
import com.kbeanie.imagechooser.api.ChosenImages
import com.kbeanie.imagechooser.api.ImageChooserListener
import com.kbeanie.imagechooser.api.ImageChooserManager
import id.zelory.compressor.Compressor
import java.io.File

/**
 * Photo shape editor: picks a photo from the gallery, hosts ShapeFragment2 and hands the shaped
 * photo to PhotoSaveActivity.
 */
class ImageEditingActivity : BaseActivity(), ImageChooserListener, ShapeFragment2.ShapeSelectedListener {

    private var imagePicker: ImageChooserManager? = null
    private var imgFilePath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_editing)
        // Restored first; because the chooser opens only when savedInstanceState is null, a
        // recreated activity does not pick again.
        imgFilePath = savedInstanceState?.getString("imgFilePath")
        if (savedInstanceState == null) {
            try {
                // If the chooser cannot be opened, the editor finishes instead of showing an empty
                // screen.
                picker().choose()
            } catch (e: Exception) {
                e.printStackTrace()
                finish()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("imgFilePath", imgFilePath)
    }

    /**
     * Created lazily, so after recreation a fresh manager still handles the chooser result passed
     * to submit.
     */
    private fun picker(): ImageChooserManager {
        if (imagePicker == null) {
            imagePicker = ImageChooserManager(this, 291, false)
            imagePicker!!.setImageChooserListener(this)
        }
        return imagePicker!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 291) {
            // Cancelling the pick, or any non-OK result for 291, finishes the editor.
            if (resultCode == RESULT_OK) picker().submit(291, data) else finish()
        }
    }

    override fun onImageChosen(image: ChosenImage) {
        // The chooser listener may be called off the main thread, so the state change, the
        // compression, the toast and the fragment transaction all run on the UI thread.
        runOnUiThread {
            imgFilePath = image.filePathOriginal
            tempBitmap = Compressor(this).compressToBitmap(File(image.filePathOriginal))
            // A file that cannot be decoded ends the flow with a toast rather than opening the
            // shape editor.
            if (tempBitmap == null) {
                Toast.makeText(this, getString(R.string.generic_error_message), Toast.LENGTH_SHORT).show()
                finish()
            } else {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.editor_container, ShapeFragment2.newInstance(), "shape").commit()
            }
        }
    }

    override fun onImagesChosen(images: ChosenImages) {
    }

    override fun onError(reason: String) {
        runOnUiThread {
            Toast.makeText(this, reason, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onShapeConfirmed() {
        // The `!!` on tempBitmap requires a photo to have been compressed first. Opacity is 255
        // unless setShapeOpacity changed it.
        BitmapUtils.selectedBitmap =
            BitmapUtils.applyShape(BitmapUtils.applyOpacity(tempBitmap!!, shapeOpacity), resultBitmap)
        startActivity(
            Intent(this, PhotoSaveActivity::class.java).putExtra("imgFilePath", imgFilePath)
                .putExtra("shareColor", R.color.color_theme_photo_editor)
        )
    }

    override fun onShapeCleared() {
        // ShapeFragment2 already resets the preview and the shape state.
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.editor_container) as? ShapeFragment2
        // Finishes when there is no fragment or handleBackPress() returns true; false keeps the
        // editor open.
        if (fragment != null && !fragment.handleBackPress()) return
        finish()
    }

    companion object {
        var tempBitmap: Bitmap? = null
        var resultBitmap: Bitmap? = null
        private var shapeApplied = false
        private var shapeOpacity = 255

        fun setShapeApplied(b: Boolean) {
            shapeApplied = b
        }

        /**
         * The value is stored as given and is used at the next onShapeConfirmed.
         */
        fun setShapeOpacity(alpha: Int) {
            shapeOpacity = alpha
        }
    }
}
