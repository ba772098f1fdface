package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.adsconfig.AppController

/**
 * BroadcastReceiver that observes network connectivity changes and notifies a listener.
 */
class NetworkReceiver : BroadcastReceiver() {

    /**
     * Runs on every connectivity broadcast and pushes the current state to the registered
     * listener.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        // No active network yields false. A network that is still connecting counts as connected
        // here.
        val isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting
        // With no listener registered, the change is dropped.
        listener?.onConnectivityChanged(isConnected)
    }

    /**
     * Callback interface for connectivity state changes.
     */
    interface ConnectivityListener {
        fun onConnectivityChanged(isConnected: Boolean)
    }

    companion object {
        /**
         * One listener is shared by every receiver instance. Setting a new one replaces the
         * previous one.
         */
        private var listener: ConnectivityListener? = null

        /**
         * Registers a [ConnectivityListener] to be notified of network changes.
         */
        fun setListener(connectivityListener: ConnectivityListener?) {
            // Passing null stops notifications.
            listener = connectivityListener
        }

        /**
         * Returns true if the device has an active, connected network.
         */
        val isNetworkAvailable: Boolean
            get() {
                val connectivityManager = AppController.getInstance().getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = connectivityManager.activeNetworkInfo
                // This is stricter than onReceive: a network that is only connecting reports
                // false.
                return networkInfo != null && networkInfo.isAvailable && networkInfo.isConnected
            }
    }
}
