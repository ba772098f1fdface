package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model

import com.google.b.a.c_2

/**
 * Shape API response wrapper.
 */
class ShapeResponse {

    /**
     * Each shape list stays null when its key is missing from the response.
     */
    @c_2(a = "PhotoShape")
    val photoShapes: ArrayList<ShapeItem>? = null

    @c_2(a = "BWShape")
    val bwShapes: ArrayList<ShapeItem>? = null

    @c_2(a = "BlurShape")
    val blurShapes: ArrayList<ShapeItem>? = null

    /**
     * A single shape item with its IDs and asset URLs.
     */
    class ShapeItem {
        /**
         * Has no key annotation and defaults to 0.
         */
        var position: Int = 0

        @c_2(a = "id")
        var id: Int = 0

        @c_2(a = "icon")
        var icon: String = ""

        @c_2(a = "frames")
        var frames: String = ""

        @c_2(a = "mask")
        var mask: String = ""
    }
}
