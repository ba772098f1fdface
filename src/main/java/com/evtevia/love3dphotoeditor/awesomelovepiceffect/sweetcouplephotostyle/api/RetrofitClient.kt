package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.api

import e.e_2
import e.m

/**
 * Singleton Retrofit client for API communications.
 * Lazily initialized on first access.
 */
object RetrofitClient {

    /**
     * Built on the first read of retrofit and reused for every later call.
     */
    private var instance: m? = null

    /**
     * Returns the singleton [m] instance.
     * Constructs it on demand, or returns the existing instance.
     */
    val retrofit: m?
        get() {
            // Only the first access configures the base URL and converter. Later reads return the
            // same object.
            if (instance == null) {
                instance = m.a_2()
                    .a("https://api.photoapp.example/")
                    .a(e.a.a.a_2.a() as e_2.a_2)
                    .a()
            }
            return instance
        }
}
