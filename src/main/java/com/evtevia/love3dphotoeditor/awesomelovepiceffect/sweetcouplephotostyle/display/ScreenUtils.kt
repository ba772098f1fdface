/*
 * Reads the display width and height in pixels from the activity's resource display metrics.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.display

import android.app.Activity

/**
 * Screen size in pixels.
 */
object ScreenUtils {
    fun getScreenWidth(activity: Activity) = activity.resources.displayMetrics.widthPixels
    fun getScreenHeight(activity: Activity) = activity.resources.displayMetrics.heightPixels
}
