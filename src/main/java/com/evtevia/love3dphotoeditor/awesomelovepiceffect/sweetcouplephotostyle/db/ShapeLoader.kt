/*
 * Stores and loads blur shapes in the blur table, with one short-lived DatabaseHelper per call
 * that use closes afterwards.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.db

import android.content.Context
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.ShapeResponse
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.DatabaseHelper

/**
 * The downloaded blur shapes.
 */
class ShapeLoader {

    /**
     * Inserting an id that is already stored overwrites the earlier row.
     */
    fun insertShape(context: Context, id: Int, icon: String, frames: String, mask: String) =
        DatabaseHelper(context).use { it.insert(DatabaseHelper.BLUR, id, icon, frames, mask) }

    /**
     * Rows come back sorted by id, and an empty table gives an empty list.
     */
    fun loadShapes(context: Context): ArrayList<ShapeResponse.ShapeItem> =
        DatabaseHelper(context).use { it.load(DatabaseHelper.BLUR) }
}
