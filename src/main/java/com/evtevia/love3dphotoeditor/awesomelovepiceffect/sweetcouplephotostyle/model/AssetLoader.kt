package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model

import android.os.AsyncTask
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.adsconfig.AppController
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.PaintResponse.PaintCategory
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.FilterPresets
import java.io.IOException

/**
 * Loads bundled asset file paths for stickers, frames, paints, shapes, overlays, and borders.
 */
object AssetLoader {

    val categoryNames: ArrayList<String> = ArrayList()
    /**
     * Parallel to categoryNames but shifted by one; see loadCategories.
     */
    val categoryIds: ArrayList<ArrayList<Int>> = ArrayList()
    val stickers: ArrayList<String> = ArrayList()
    val frames: ArrayList<String> = ArrayList()
    val photoBorders: ArrayList<String> = ArrayList()
    val bgBorders: ArrayList<String> = ArrayList()
    /**
     * Each entry pairs one icon path with the image paths of one sub-folder of paints.
     */
    val paints: ArrayList<PaintCategory> = ArrayList()
    val blurFrames: ArrayList<String> = ArrayList()
    val blurIcons: ArrayList<String> = ArrayList()
    val blurMasks: ArrayList<String> = ArrayList()
    val bwFrames: ArrayList<String> = ArrayList()
    val bwIcons: ArrayList<String> = ArrayList()
    val bwMasks: ArrayList<String> = ArrayList()
    val photoShapeFrames: ArrayList<String> = ArrayList()
    val photoShapeIcons: ArrayList<String> = ArrayList()
    val overlays: ArrayList<String> = ArrayList()

    /**
     * Kicks off asset loading on a background thread.
     */
    fun startLoading() {
        // The single argument is forwarded to loadAssets, which never reads it.
        LoadAssetsTask().execute("")
    }

    /**
     * Loads filter category names and their associated ID lists.
     */
    private fun loadCategories() {
        val categories = FilterPresets.categoryNames().toList()
        categoryNames.addAll(categories)
        // Placeholder at index 0, so the IDs for categoryNames[i] sit at categoryIds[i + 1]. With
        // 3 names the list ends up with 4 entries.
        categoryIds.add(ArrayList())

        for (i in categoryNames.indices) {
            val ids = ArrayList<Int>()
            // Copies the IntArray into a boxed list one ID at a time.
            for (id in getIdsForCategory(i)) {
                ids.add(id)
            }
            categoryIds.add(ids)
        }
    }

    /**
     * Only indices 0 to 7 have their own ID set. Any other index, such as 8, falls back to the
     * first category's IDs.
     */
    private fun getIdsForCategory(i: Int): IntArray {
        return when (i) {
            0 -> FilterPresets.firstCategoryIds()
            1 -> FilterPresets.secondCategoryIds()
            2 -> FilterPresets.thirdCategoryIds()
            3 -> FilterPresets.fourthCategoryIds()
            4 -> FilterPresets.fifthCategoryIds()
            5 -> FilterPresets.sixthCategoryIds()
            6 -> FilterPresets.seventhCategoryIds()
            7 -> FilterPresets.eighthCategoryIds()
            else -> FilterPresets.firstCategoryIds()
        }
    }

    /**
     * Lists all files under the given asset path and returns them as "assets://" URIs.
     */
    private fun collectAssetPaths(
        destination: ArrayList<String>,
        path: String
    ): ArrayList<String> {
        try {
            val files = AppController.getInstance().applicationContext.assets.list(path)
            if (files.size != 0) {
                for (file in files) {
                    destination.add("assets://$path/$file")
                }
            }
        } catch (e: IOException) {
            // Asset path could not be listed — return the list unchanged
        }
        // Returns the same list it was given, which lets collectFolderItems pass a fresh list and
        // store the result directly.
        return destination
    }

    /**
     * Iterates sub-folders of the given path, each containing an icon file
     * and a nested images folder, and adds them as [PaintCategory] entries.
     */
    private fun collectFolderItems(
        destination: ArrayList<PaintCategory>,
        folderPath: String
    ) {
        try {
            val folders = AppController.getInstance().applicationContext.assets.list(folderPath)
            if (folders.size != 0) {
                for (folder in folders) {
                    val category = PaintCategory()
                    val contents = AppController.getInstance().applicationContext.assets.list("$folderPath/$folder")
                    // Each sub-folder is expected to list at least two entries. The first is taken
                    // as the icon file and the second as the folder holding that category's
                    // images.
                    val iconPath = "assets://$folderPath/$folder/${contents[0]}"
                    val imagesFolder = contents[1]

                    category.icon = iconPath
                    category.images = collectAssetPaths(
                        ArrayList(),
                        "$folderPath/$folder/$imagesFolder"
                    )
                    destination.add(category)
                }
            }
        } catch (e: IOException) {
            // Asset path not found — skip
        }
    }

    /**
     * Background [AsyncTask] that populates all asset lists from bundled assets.
     */
    class LoadAssetsTask : AsyncTask<String, Void, Void>() {

        /**
         * Runs on a worker thread and forwards the varargs unchanged.
         */
        public override fun doInBackground(vararg strings: String): Void? {
            return loadAssets(*strings)
        }

        protected override fun onPreExecute() {
            super.onPreExecute()

            // Clearing before the background pass keeps a repeated load from appending duplicate
            // paths to these lists.
            stickers.clear()
            frames.clear()
            paints.clear()
            blurFrames.clear()
            blurIcons.clear()
            blurMasks.clear()
            bwFrames.clear()
            bwIcons.clear()
            bwMasks.clear()
            photoShapeFrames.clear()
            photoShapeIcons.clear()
            overlays.clear()
            photoBorders.clear()
            bgBorders.clear()
        }

        protected fun loadAssets(vararg string: String): Void? {
            loadCategories()

            collectAssetPaths(stickers, "stickers")
            collectAssetPaths(frames, "frames")
            collectFolderItems(paints, "paints")
            collectAssetPaths(blurFrames, "shapes/blur_shape/frame")
            collectAssetPaths(blurIcons, "shapes/blur_shape/icon")
            collectAssetPaths(blurMasks, "shapes/blur_shape/mask")
            collectAssetPaths(bwFrames, "shapes/bw_shape/frame")
            collectAssetPaths(bwIcons, "shapes/bw_shape/icon")
            collectAssetPaths(bwMasks, "shapes/bw_shape/mask")
            collectAssetPaths(photoShapeFrames, "shapes/photo_shape/frame")
            collectAssetPaths(photoShapeIcons, "shapes/photo_shape/icon")
            collectAssetPaths(overlays, "overlays")
            collectAssetPaths(photoBorders, "photo_borders")
            collectAssetPaths(bgBorders, "bg_borders")

            // Null is the only possible Void value; results are delivered through the shared
            // lists, not through the return value.
            return null
        }
    }
}
