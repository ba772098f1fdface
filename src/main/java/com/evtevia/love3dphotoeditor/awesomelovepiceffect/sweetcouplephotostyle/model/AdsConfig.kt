/*
 * Gson maps the ads response onto these lists by their serialized keys. A key missing from the
 * JSON leaves its list null, so every reader must null-check each list.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model

import com.google.gson.annotations.SerializedName

/**
 * Top-level ads configuration parsed from the API.
 */
class AdsConfig {

    @SerializedName("PrivacyPolicy")
    val privacyPolicies: ArrayList<PolicyItem>? = null

    @SerializedName("advDetail")
    val advDetails: ArrayList<AdItem>? = null

    /**
     * Unlike its siblings this list is var, so code can replace it after parsing.
     */
    @SerializedName("advBackDetails")
    var advBackDetails: ArrayList<AdItem>? = null

    @SerializedName("FullScreenBanner")
    val fullScreenBanners: ArrayList<AdItem>? = null

    /**
     * Individual privacy policy entry.
     */
    inner class PolicyItem {

        @SerializedName("policy")
        val policy: String? = null

        @SerializedName("gdcName")
        val gdcName: String? = null
    }

    /**
     * Represents a single ad entry.
     */
    class AdItem {

        @SerializedName("name")
        val name: String = ""

        @SerializedName("link")
        val link: String = ""

        @SerializedName("banner")
        val banner: String = ""

        @SerializedName("icon")
        val icon: String = ""

        var layout: Int = 1
    }
}
