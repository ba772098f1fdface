package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model

import com.google.gson.annotations.SerializedName

/**
 * Overlay API response wrapper.
 */
class OverlayResponse {

    /**
     * Null when the response lacks the "Overlay" key.
     */
    @SerializedName("Overlay")
    val overlays: ArrayList<OverlayCategory>? = null

    /**
     * A single overlay category containing a list of overlay images.
     */
    class OverlayCategory {

        /**
         * Null when a category has no "Images" key.
         */
        @SerializedName("Images")
        val images: ArrayList<OverlayImage>? = null

        @SerializedName("Overlay_Category")
        val categoryName: String = ""

        @SerializedName("Icon")
        val icon: String = ""

        /**
         * A single overlay image entry.
         */
        class OverlayImage {
            /**
             * Has no key annotation and defaults to 0.
             */
            var position: Int = 0

            @SerializedName("id")
            var id: Int = 0

            @SerializedName("original")
            var original: String = ""

            @SerializedName("thumb")
            val thumb: String = ""
        }
    }
}
