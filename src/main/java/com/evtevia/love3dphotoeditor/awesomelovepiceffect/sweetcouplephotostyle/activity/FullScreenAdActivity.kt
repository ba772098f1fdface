/*
 * Shows the house full-screen ad held in AdManager.fullScreenAd, which AdConfig.initialize fills.
 * With no ad loaded, it finishes at once. A tap on the banner opens the ad's link in another app.
 * Close, back and the missing-ad case all finish through close(), which returns the caller's
 * "resultCode" extra as this activity's result.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.AdManager
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.adapters.rowImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * The house full-screen ad; closing returns the caller's "resultCode" extra.
 */
class FullScreenAdActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ad = AdManager.fullScreenAd
        if (ad == null) {
            // Returns before setContentView, so no layout is inflated for an empty ad.
            close()
            return
        }
        setContentView(R.layout.activity_full_screen_ad)
        val banner = findViewById<ImageView>(R.id.imgFullScreenAd)
        ImageLoader.getInstance().displayImage(ad.banner, banner, rowImageOptions)
        findViewById<TextView>(R.id.txtAdName).text = ad.name
        banner.setOnClickListener {
            try {
                // If no app can open the link, the error is only printed and the ad stays on
                // screen.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ad.link)))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
        findViewById<android.view.View>(R.id.btnClose).setOnClickListener { close() }
    }

    override fun onBackPressed() {
        close()
    }

    private fun close() {
        // The result defaults to RESULT_OK when the caller passed no "resultCode" extra.
        setResult(intent.getIntExtra("resultCode", RESULT_OK))
        finish()
    }
}
