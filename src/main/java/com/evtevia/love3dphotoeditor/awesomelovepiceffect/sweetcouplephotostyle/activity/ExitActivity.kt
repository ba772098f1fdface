/*
 * Shows an exit screen with a list of ads, a close button and a confirm button, plus a no-network
 * banner. The confirm button and back both finish this screen and the FirstActivity instance held
 * in FirstActivity's companion, while close only finishes this screen. From onStart to onStop, a
 * connectivity receiver is registered and this activity is installed as NetworkReceiver's
 * listener, so connectivity changes toggle the banner. onCreate sets the banner first from
 * NetworkReceiver.isNetworkAvailable.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.recyclerview.decoration.spacing.SpacingItemDecoration
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.adapters.AdsAdapter
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.network.NetworkReceiver

class ExitActivity : AppCompatActivity(), NetworkReceiver.ConnectivityListener {

    /**
     * Kept in a field so the same object registered in onStart is the one unregistered in onStop.
     */
    private val connectivityReceiver = NetworkReceiver()
    /**
     * Hides the banner when connected and shows it otherwise; the safe calls make this a no-op if
     * the layout has no noNetworkText view.
     */
    override fun onConnectivityChanged(isConnected: Boolean) {
        if (isConnected) {
            if (findViewById<TextView>(R.id.noNetworkText) != null) {
                findViewById<TextView>(R.id.noNetworkText)?.visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.noNetworkText)?.visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        // The listener is set before registering, so callbacks from this receiver reach this
        // screen.
        NetworkReceiver.setListener(this)
        registerReceiver(
            connectivityReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    override fun onStop() {
        super.onStop()
        // unregisterReceiver throws if the receiver is not currently registered; that exception is
        // swallowed so onStop never fails.
        try {
            unregisterReceiver(connectivityReceiver)
        } catch (ignored: Exception) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exit)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Sets the banner's starting state from the last known network state, before any change
        // callback arrives.
        if (NetworkReceiver.isNetworkAvailable) {
            findViewById<TextView>(R.id.noNetworkText)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.noNetworkText)?.visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.imgClose)?.setOnClickListener { finish() }
        // FirstActivity is finished first (if its holder still has an instance), then this screen,
        // so neither stays on the back stack.
        findViewById<ImageView>(R.id.imgOk)?.setOnClickListener {
            if (FirstActivity.getActivity() != null) {
                FirstActivity.getActivity()?.finish()
            }
            finish()
        }
        // Lays the ad list out vertically; the adapter receives this activity both as a Context
        // and as its second argument.
        findViewById<RecyclerView>(R.id.recyclerViewAds).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerViewAds)
            .adapter = AdsAdapter(this as Context, this)

        val itemDecoration = SpacingItemDecoration()
        findViewById<RecyclerView>(R.id.recyclerViewAds).a(itemDecoration)
        itemDecoration.setSpacing(2)
    }


    /**
     * Back behaves like the confirm button and closes both screens.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (FirstActivity.getActivity() != null) {
            FirstActivity.getActivity()?.finish()
        }
        finish()
    }
}
