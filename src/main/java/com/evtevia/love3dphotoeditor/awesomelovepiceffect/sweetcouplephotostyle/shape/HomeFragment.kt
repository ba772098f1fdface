/*
 * Inflates the home layout and wires four buttons. Three of them start an activity through open,
 * and the apps hub button forwards to the callback given at construction. The companion lets other
 * code retry the ads config load once the network is back.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.shape

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.adsconfig.AdConfig
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.adsconfig.AppController
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity.FirstActivity
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity.ImageEditingActivity
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity.ShapeBlurActivity
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity.ViewAlbumActivity
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.AdManager

/**
 * Home screen buttons: the two editors, the album and the apps hub.
 */
class HomeFragment(private val appsHubCallback: FirstActivity.AppsHubCallback?) : Fragment() {

    /**
     * The framework recreates fragments through a no-argument constructor, and that path leaves
     * the callback null, so the apps hub button then does nothing.
     */
    constructor() : this(null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        view.findViewById<View>(R.id.btnBlurShape).setOnClickListener { open(ShapeBlurActivity::class.java) }
        view.findViewById<View>(R.id.btnPhotoShape).setOnClickListener { open(ImageEditingActivity::class.java) }
        view.findViewById<View>(R.id.btnMyAlbum).setOnClickListener { open(ViewAlbumActivity::class.java) }
        view.findViewById<View>(R.id.btnAppsHub).setOnClickListener { appsHubCallback?.onAppsHubRequested() }
        return view
    }

    private fun open(cls: Class<*>) {
        // The intent is explicit and carries no extras, so each target activity starts with no
        // input from this screen.
        startActivity(Intent(requireActivity(), cls))
    }

    companion object {
        /** Fetches the partner-ads config again while it is missing. */
        fun onNetworkAvailable() {
            // The load runs only while no config is held, so network events that arrive after a
            // successful load cost nothing. It uses the application instance from AppController
            // rather than this fragment's activity.
            if (AdManager.adsConfig == null) AdConfig.adLoader(AppController.getInstance()).initialize()
        }
    }
}
