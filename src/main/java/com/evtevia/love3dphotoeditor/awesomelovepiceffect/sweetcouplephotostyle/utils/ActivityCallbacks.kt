package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils

import android.app.Activity

/**
 * Callbacks that activities implement.
 */
interface ActivityCallbacks {

    /** Told when a picture has been written. */
    interface Callback {
        /**
         * Called on the background saving thread, not the main thread.
         */
        fun onImageSaved(activity: Activity, imgFilePath: String, status: Boolean, requestCode: Int, showAd: Boolean)
    }
}
