/*
 * Holds four nullable fields that stay null until code assigns them.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model

class ItemInfo {

    var timestamp: Long? = null
    var version: Int? = null
    var title: String? = null
    var description: String? = null
}
