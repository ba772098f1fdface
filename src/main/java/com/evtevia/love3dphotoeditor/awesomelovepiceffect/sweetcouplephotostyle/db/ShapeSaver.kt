/*
 * Writes black-and-white shapes into their table through one short-lived DatabaseHelper per
 * insert, and a repeated id replaces the stored row.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.db

import android.content.Context
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.DatabaseHelper

/**
 * Stores the downloaded black-and-white shapes.
 */
class ShapeSaver {

    fun insertShape(context: Context, id: Int, icon: String, frames: String, mask: String) =
        DatabaseHelper(context).use { it.insert(DatabaseHelper.BW, id, icon, frames, mask) }
}
