package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model

import com.google.b.a.c_2

/**
 * Frame API response wrapper.
 */
class FrameResponse {

    /**
     * Null when the response lacks the "Frames" key.
     */
    @c_2(a = "Frames")
    val frames: ArrayList<FrameItem>? = null

    /**
     * A single frame item from the frames list.
     */
    class FrameItem {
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
