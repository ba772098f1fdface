package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.api.model

import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.ItemInfo

/**
 * The version reply: its first item holds the newest version.
 */
class VersionResponse {
    /**
     * This stays null when the reply has no items list. Check it before reading the first entry.
     */
    var items: ArrayList<ItemInfo>? = null
}
