package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.api

import c.ad
import com.google.b.m
import e.b.a_2
import e.b.c_2
import e.b.e_2
import e.b.f
import e.b.o
import e.b.x

/**
 * Retrofit API service interface.
 */
interface ApiService {

    /**
     * Relative path, resolved against the base URL set in RetrofitClient.
     */
    @f(a = "appServices/getAppsHub.php")
    fun getAppsHub(): e.b_2<ad>?

    @f
    fun getFromUrl(@x url: String): e.b_2<ad>?

    @o
    fun postToUrl(@x url: String, @a_2 body: m): e.b_2<ad>?

    @e_2
    @o(a = "appServices/getPartnerAds.php")
    fun getAds(@c_2(a = "pkgname") packageName: String): e.b_2<ad>?
}
