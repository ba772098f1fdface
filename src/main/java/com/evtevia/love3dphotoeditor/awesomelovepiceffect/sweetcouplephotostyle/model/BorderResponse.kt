package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model

import com.google.b.a.c_2

/**
 * Border API response wrapper.
 */
class BorderResponse {

    /**
     * Stays null when the response lacks this key, so callers must null-check it.
     */
    @c_2(a = "PhotoBorder")
    val photoBorders: ArrayList<BorderItem>? = null

    @c_2(a = "BGBorder")
    val bgBorders: ArrayList<BorderItem>? = null

    /**
     * A single border item.
     */
    class BorderItem {
        /**
         * Has no key annotation and defaults to 0.
         */
        var position: Int = 0

        @c_2(a = "id")
        var id: Int = 0

        @c_2(a = "original")
        var original: String = ""

        @c_2(a = "thumb")
        val thumb: String = ""
    }
}
