/*
 * SQLite helper for the shapes.db file at schema version 1, holding three tables that share the
 * same id, icon, frames and mask columns. The DAO classes create one instance per call, insert or
 * load through it and then close it. insert replaces rows by id, and load returns every row of a
 * table sorted by id.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.ShapeResponse

/**
 * The shapes database: one table each for blur, black-and-white and photo shapes.
 */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, "shapes.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        for (table in TABLES) db.execSQL("CREATE TABLE IF NOT EXISTS $table (id INTEGER PRIMARY KEY, icon TEXT, frames TEXT, mask TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // An upgrade drops all three tables and recreates them empty, so every stored shape record
        // is lost.
        for (table in TABLES) db.execSQL("DROP TABLE IF EXISTS $table")
        onCreate(db)
    }

    /** Stores a shape, replacing one with the same id. */
    fun insert(table: String, id: Int, icon: String, frames: String, mask: String) {
        val values = ContentValues().apply {
            put("id", id)
            put("icon", icon)
            put("frames", frames)
            put("mask", mask)
        }
        // CONFLICT_REPLACE removes the old row with the same id before inserting, so inserting id
        // 5 twice leaves one row holding the later values.
        writableDatabase.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** All shapes of a table, in id order. */
    fun load(table: String): ArrayList<ShapeResponse.ShapeItem> {
        val list = ArrayList<ShapeResponse.ShapeItem>()
        readableDatabase.query(table, arrayOf("id", "icon", "frames", "mask"), null, null, null, null, "id").use { c ->
            while (c.moveToNext()) list.add(ShapeResponse.ShapeItem().apply {
                id = c.getInt(0)
                // Null text columns become empty strings, so callers always get non-null fields.
                icon = c.getString(1) ?: ""
                frames = c.getString(2) ?: ""
                mask = c.getString(3) ?: ""
            })
        }
        return list
    }

    companion object {
        const val BLUR = "blur_shape"
        const val BW = "bw_shape"
        const val PHOTO = "photo_shape"
        /**
         * onCreate and onUpgrade loop over this array, so a new table must be added here to be
         * created or dropped.
         */
        private val TABLES = arrayOf(BLUR, BW, PHOTO)
    }
}
