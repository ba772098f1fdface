/*
 * Declares the Retrofit endpoints. Each method returns an unexecuted Call with the raw
 * ResponseBody, which the caller must execute or enqueue and then parse.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.api

import com.google.gson.JsonObject
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Retrofit API service interface.
 */
interface ApiService {

    @GET("appServices/getAppsHub.php")
    fun getAppsHub(): Call<ResponseBody>

    @GET
    fun getFromUrl(@Url url: String): Call<ResponseBody>

    @POST
    fun postToUrl(@Url url: String, @Body body: JsonObject): Call<ResponseBody>

    @FormUrlEncoded
    @POST("appServices/getPartnerAds.php")
    fun getAds(@Field("pkgname") packageName: String): Call<ResponseBody>
}
