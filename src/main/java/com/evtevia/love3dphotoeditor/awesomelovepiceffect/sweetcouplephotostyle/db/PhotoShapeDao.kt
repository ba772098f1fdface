/*
 * Writes and reads the photo-shape table, opening a new DatabaseHelper for each call and closing
 * it with use when the block ends.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.db

import android.content.Context
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.ShapeResponse
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.DatabaseHelper

/**
 * The downloaded photo shapes (frame only).
 */
class PhotoShapeDao {

    /**
     * Photo shapes carry no mask, so an empty string goes into that column, and a row with the
     * same id is replaced.
     */
    fun insertPhotoShape(context: Context, id: Int, icon: String, frames: String) =
        DatabaseHelper(context).use { it.insert(DatabaseHelper.PHOTO, id, icon, frames, "") }

    fun getPhotoShapes(context: Context): ArrayList<ShapeResponse.ShapeItem> =
        DatabaseHelper(context).use { it.load(DatabaseHelper.PHOTO) }
}
