package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Singleton Retrofit client for API communications.
 * Lazily initialized on first access.
 */
object RetrofitClient {

    /**
     * Built on the first read of retrofit and reused for every later call.
     */
    private var instance: Retrofit? = null

    /**
     * Returns the singleton [Retrofit] instance.
     * Constructs it on demand, or returns the existing instance.
     */
    val retrofit: Retrofit?
        get() {
            // Only the first access configures the base URL and converter. Later reads return the
            // same object.
            if (instance == null) {
                instance = Retrofit.Builder()
                    .baseUrl("https://api.photoapp.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            }
            return instance
        }
}
