/*
 * Opens an app's store listing, trying the market scheme first.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the store page of an app.
 */
object AppHelper {

    fun openStorePage(context: Context, pkg: String) {
        try {
            open(context, "market://details?id=$pkg")
        } catch (e: ActivityNotFoundException) {
            open(context, "https://play.google.com/store/apps/details?id=$pkg")
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start an activity from a context that is not an activity.
     */
    private fun open(context: Context, url: String) =
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
