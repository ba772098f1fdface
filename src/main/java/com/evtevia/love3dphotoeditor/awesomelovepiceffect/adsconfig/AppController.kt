/*
 * Sets up the application once per process. It keeps itself for the static getInstance(),
 * initialises the global ImageLoader with default settings, and then starts AssetLoader.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.adsconfig

import android.app.Application
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.AssetLoader
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration

/**
 * The application: sets up the image loader and starts loading the bundled assets.
 */
class AppController : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first so getInstance() works inside the calls below. Calling getInstance() before
        // onCreate throws UninitializedPropertyAccessException.
        instance = this
        // Every displayImage call in the app needs this init to have run first.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this))
        AssetLoader.startLoading()
    }

    companion object {
        private lateinit var instance: AppController

        @JvmStatic
        fun getInstance(): AppController = instance
    }
}
