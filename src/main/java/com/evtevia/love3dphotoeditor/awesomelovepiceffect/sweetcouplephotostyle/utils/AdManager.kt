package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils

import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.AdsConfig
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.ShapeResponse
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Holds the downloaded ads config and shape lists.
 */
object AdManager {
    /**
     * Process-wide holders. They stay null until a download fills them.
     */
    var adsConfig: AdsConfig? = null
    var fullScreenAd: AdsConfig.AdItem? = null
    var shapeResponse: ShapeResponse? = null

    /** Builds {key: [ids]}, the body of a shape request. */
    fun buildRequestBody(key: String, ids: ArrayList<Int>): JsonObject {
        // Example: key "ids" with 3 and 7 gives {"ids":[3,7]}. Order and duplicates are kept.
        val array = JsonArray()
        ids.forEach { array.add(it) }
        return JsonObject().apply { add(key, array) }
    }
}
