package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model

import com.google.gson.annotations.SerializedName

/**
 * Paint API response wrapper.
 */
class PaintResponse {

    /**
     * Null when the response lacks the "Paint" key.
     */
    @SerializedName("Paint")
    val paints: ArrayList<PaintCategory>? = null

    /**
     * A paint category containing an icon and a list of image URLs.
     */
    class PaintCategory {
        /**
         * Has no key annotation and defaults to 0.
         */
        var position: Int = 0

        @SerializedName("Id")
        var id: Int = 0

        @SerializedName("Images")
        var images: ArrayList<String>? = null

        @SerializedName("Category_icon")
        var icon: String = ""
    }
}
