package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model

import com.google.b.a.c_2

/**
 * Font API response wrapper.
 */
class FontResponse {

    /**
     * Null when the response lacks the "Font" key.
     */
    @c_2(a = "Font")
    var fonts: ArrayList<String>? = null
}
