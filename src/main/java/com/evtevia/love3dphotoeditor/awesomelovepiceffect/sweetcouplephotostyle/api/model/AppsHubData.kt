/*
 * Gson model of the apps hub reply, with three flat app lists keyed home, top and newList and a
 * list of titled categories that each carry their own apps. Any list whose key is absent stays
 * null.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.api.model

import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.AdsConfig
import com.google.gson.annotations.SerializedName

/**
 * The apps hub: the Home, Top and New lists and the categories.
 */
class AppsHubData {
    @SerializedName("home")
    var home: ArrayList<AdsConfig.AdItem>? = null

    @SerializedName("top")
    var top: ArrayList<AdsConfig.AdItem>? = null

    @SerializedName("newList")
    var newList: ArrayList<AdsConfig.AdItem>? = null

    @SerializedName("items")
    var items: ArrayList<Category>? = null

    class Category {
        @SerializedName("title")
        var title: String = ""

        @SerializedName("apps")
        var apps: ArrayList<AdsConfig.AdItem>? = null
    }
}
