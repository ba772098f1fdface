/*
 * Gson fills two border lists from the PhotoBorder and BGBorder keys, and a missing key leaves its
 * list null.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model

import com.google.gson.annotations.SerializedName

/**
 * Border API response wrapper.
 */
class BorderResponse {

    @SerializedName("PhotoBorder")
    val photoBorders: ArrayList<BorderItem>? = null

    @SerializedName("BGBorder")
    val bgBorders: ArrayList<BorderItem>? = null

    /**
     * A single border item.
     */
    class BorderItem {
        var position: Int = 0

        @SerializedName("id")
        var id: Int = 0

        @SerializedName("original")
        var original: String = ""

        @SerializedName("thumb")
        val thumb: String = ""
    }
}
