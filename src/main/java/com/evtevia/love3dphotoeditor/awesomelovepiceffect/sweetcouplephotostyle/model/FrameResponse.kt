package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model

import com.google.gson.annotations.SerializedName

/**
 * Frame API response wrapper.
 */
class FrameResponse {

    /**
     * Null when the response lacks the "Frames" key.
     */
    @SerializedName("Frames")
    val frames: ArrayList<FrameItem>? = null

    /**
     * A single frame item from the frames list.
     */
    class FrameItem {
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
