package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model

import com.google.b.a.c_2

/**
 * Overlay API response wrapper.
 */
class OverlayResponse {

    /**
     * Null when the response lacks the "Overlay" key.
     */
    @c_2(a = "Overlay")
    val overlays: ArrayList<OverlayCategory>? = null

    /**
     * A single overlay category containing a list of overlay images.
     */
    class OverlayCategory {

        /**
         * Null when a category has no "Images" key.
         */
        @c_2(a = "Images")
        val images: ArrayList<OverlayImage>? = null

        @c_2(a = "Overlay_Category")
        val categoryName: String = ""

        @c_2(a = "Icon")
        val icon: String = ""

        /**
         * A single overlay image entry.
         */
        class OverlayImage {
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
}
