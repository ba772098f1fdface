/*
 * Gson reads the Font key into a list of strings, and an absent key leaves null.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model

import com.google.gson.annotations.SerializedName

/**
 * Font API response wrapper.
 */
class FontResponse {

    @SerializedName("Font")
    var fonts: ArrayList<String>? = null
}
