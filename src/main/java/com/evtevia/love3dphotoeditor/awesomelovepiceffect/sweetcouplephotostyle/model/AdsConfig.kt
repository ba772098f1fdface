package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model

import com.google.b.a.c_2

/**
 * Top-level ads configuration parsed from the API.
 */
class AdsConfig {

    /**
     * Each list stays null when its key is missing from the response.
     */
    @c_2(a = "PrivacyPolicy")
    val privacyPolicies: ArrayList<PolicyItem>? = null

    @c_2(a = "advDetail")
    val advDetails: ArrayList<AdItem>? = null

    @c_2(a = "advBackDetails")
    var advBackDetails: ArrayList<AdItem>? = null

    @c_2(a = "FullScreenBanner")
    val fullScreenBanners: ArrayList<AdItem>? = null

    /**
     * Individual privacy policy entry.
     */
    inner class PolicyItem {

        @c_2(a = "policy")
        val policy: String? = null

        @c_2(a = "gdcName")
        val gdcName: String? = null
    }

    /**
     * Represents a single ad entry.
     */
    class AdItem {

        @c_2(a = "name")
        val name: String = ""

        @c_2(a = "link")
        val link: String = ""

        @c_2(a = "banner")
        val banner: String = ""

        @c_2(a = "icon")
        val icon: String = ""

        /**
         * Has no key annotation and defaults to 1, not 0.
         */
        var layout: Int = 1
    }
}
