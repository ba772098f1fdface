package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model

import com.google.b.a.c_2

/**
 * Paint API response wrapper.
 */
class PaintResponse {

    /**
     * Null when the response lacks the "Paint" key.
     */
    @c_2(a = "Paint")
    val paints: ArrayList<PaintCategory>? = null

    /**
     * A paint category containing an icon and a list of image URLs.
     */
    class PaintCategory {
        /**
         * Has no key annotation and defaults to 0.
         */
        var position: Int = 0

        @c_2(a = "Id")
        var id: Int = 0

        @c_2(a = "Images")
        var images: ArrayList<String>? = null

        @c_2(a = "Category_icon")
        var icon: String = ""
    }
}
