/*
 * Gson maps the PhotoShape, BWShape and BlurShape keys onto three lists of one shared item type,
 * and an absent key leaves its list null.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model

import com.google.gson.annotations.SerializedName

/**
 * Shape API response wrapper.
 */
class ShapeResponse {

    @SerializedName("PhotoShape")
    val photoShapes: ArrayList<ShapeItem>? = null

    @SerializedName("BWShape")
    val bwShapes: ArrayList<ShapeItem>? = null

    @SerializedName("BlurShape")
    val blurShapes: ArrayList<ShapeItem>? = null

    /**
     * A single shape item with its IDs and asset URLs.
     */
    class ShapeItem {
        var position: Int = 0

        @SerializedName("id")
        var id: Int = 0

        @SerializedName("icon")
        var icon: String = ""

        @SerializedName("frames")
        var frames: String = ""

        @SerializedName("mask")
        var mask: String = ""
    }
}
