package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * Files of the app: the apps-hub cache and the saved pictures.
 */
object FileUtils {

    fun getCacheFile(context: Context): File = File(context.cacheDir, "apps_hub.json")

    /**
     * Overwrites the whole file as UTF-8.
     */
    fun writeToFile(file: File, text: String) = file.writeText(text)

    /** A new file in the app's pictures folder, or null without storage. */
    fun getSaveFile(context: Context): File? {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null
        // The result is ignored, since a folder that already exists is fine.
        dir.mkdirs()
        val stamp = System.currentTimeMillis()
        var file = File(dir, "IMG_$stamp.png")
        var i = 1
        // Adds _1, _2 and so on to the timestamp name until the name is free. The file itself is
        // not created here.
        while (file.exists()) file = File(dir, "IMG_${stamp}_${i++}.png")
        return file
    }
}
