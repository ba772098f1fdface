/*
 * Hosts the home screen. onCreate stores this instance in the companion holder, may show an update
 * dialog, relaxes StrictMode, builds image-loading options and places a HomeFragment in
 * frmContainer. The fragment uses appsHubListener to open AppsHubActivity for a result, and
 * onActivityResult shows a StartApp ad for result code 800. From onStart to onStop, a connectivity
 * receiver notifies HomeFragment when the network returns. The privacy text opens the first policy
 * URL from AdManager.adsConfig. Back opens ExitActivity when back-ad details exist, and otherwise
 * uses the default behaviour.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.StrictMode
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.adsconfig.AdConfig
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.network.NetworkReceiver
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.shape.HomeFragment
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.AdManager
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.AppHelper
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.PermissionHelper
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.PrefKeys
import com.startapp.android.publish.adsCommon.StartAppAd

class FirstActivity : BaseActivity(), View.OnClickListener, NetworkReceiver.ConnectivityListener {
    /**
     * lateinit and assigned in onCreate, so it must not be read before onCreate runs.
     */
    private lateinit var imageOptions: DisplayImageOptions
    /**
     * Held in a field so both dialog buttons can dismiss the same dialog instance.
     */
    private var updateDialog: AlertDialog? = null
    private lateinit var homeFragment: HomeFragment
    private lateinit var sharedPrefs: SharedPreferences

    /**
     * The same instance is registered in onStart and unregistered in onStop.
     */
    private val connectivityReceiver = NetworkReceiver()
    /**
     * Callback Interfaces
     */
    interface AppsHubCallback {
        fun onAppsHubRequested()
    }

    private val appsHubListener: AppsHubCallback = object : AppsHubCallback {
        override fun onAppsHubRequested() {
            // Starts AppsHubActivity with request code 800.
            startActivityForResult(
                Intent(this@FirstActivity, AppsHubActivity::class.java),
                800
            )
        }
    }

    /**
     * Only a reconnect is acted on; losing the network changes nothing here.
     */
    override fun onConnectivityChanged(isConnected: Boolean) {
        if (isConnected) {
            HomeFragment.onNetworkAvailable()
        }
    }

    override fun onStart() {
        super.onStart()
        NetworkReceiver.setListener(this)
        registerReceiver(
            connectivityReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    override fun onStop() {
        super.onStop()
        try {
            unregisterReceiver(connectivityReceiver)
        } catch (ignored: Exception) {}
    }

    /**
     * Only text_privacy is handled; any other view id, or a null view, returns at once.
     */
    override fun onClick(view: View?) {
        var uri: String
        when (view?.id) {
            R.id.text_privacy -> {
                if (NetworkReceiver.isNetworkAvailable) {
                    // A policy URL is opened only when there is network and the config holds a
                    // non-empty list whose first entry has a non-empty policy. For example, an
                    // empty list shows the "Not Available" toast.
                    if (AdManager.adsConfig
                            ?.privacyPolicies != null && AdManager.adsConfig
                            ?.privacyPolicies!!.size != 0 && !TextUtils.isEmpty(
                            AdManager.adsConfig
                                ?.privacyPolicies!![0].policy
                        )
                    ) {
                        uri =
                            AdManager.adsConfig?.privacyPolicies!![0].policy
                                .toString()
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
                    } else
                        Toast.makeText(
                            this,
                            "Privacy Policy Not Available Right Now",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                } else
                    Toast.makeText(
                        this,
                        getString(R.string.no_internet_message),
                        Toast.LENGTH_SHORT
                    ).show()
                return
            }
            else -> return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first)
        var extras: Bundle? = null
        if (intent != null) {
            extras = intent.extras
        }
        // Stored before anything else so ExitActivity can finish this screen later; cleared
        // in onDestroy.
        activityInstance = this
        sharedPrefs = getSharedPreferences(PrefKeys.getUpdatePrefKey(), Context.MODE_PRIVATE)

        // The dialog appears only if the launching intent set isUpdateAvailable to true and the
        // "showUpdate" preference is true, or absent, since it defaults to true.
        if (extras?.getBoolean("isUpdateAvailable", false) == true) {
            if (sharedPrefs.getBoolean("showUpdate", true)) {
                showUpdateDialog()
            }
        }

        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // permitAll turns off thread checks, so disk and network work on the main thread is not
        // penalised; the empty VmPolicy builder enables no VM checks.
        val permitAll = StrictMode.ThreadPolicy.Builder().permitAll()
            .build()
        StrictMode.setThreadPolicy(permitAll)
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        this.imageOptions =
            DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading).showImageForEmptyUri(R.drawable.no_image).showImageOnFail(R.drawable.no_image)
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build()

        // replace drops any fragment already in frmContainer before adding this one.
        this.homeFragment = HomeFragment(appsHubListener)
        supportFragmentManager.beginTransaction().replace(R.id.frmContainer, this.homeFragment, null).commit()
        PermissionHelper.instance.checkForUpdates(this, object : PermissionHelper.RationaleCallback{
            override fun onComplete() {

            }

        })
        findViewById<TextView>(R.id.text_privacy).setOnClickListener(this)
    }

    /**
     * Shows the update dialog when a new App Update is Available
     */
    private fun showUpdateDialog() {
        // setNegativeButton returns the Builder, so run yields the configured Builder.
        val builder = AlertDialog.Builder(this).run {
            setTitle(R.string.update_title)
            setMessage(resources.getString(R.string.getUpdateData))
            setPositiveButton("Update") { _, _ ->
                updateDialog?.dismiss()
                // Opens the store page for this app's own package name.
                AppHelper.openStorePage(this@FirstActivity, packageName)
            }
            setNegativeButton("No Thanks") { _, _ ->
                updateDialog?.dismiss()
            }
        }

        // Showing the dialog can throw if the activity's window is no longer valid; the exception
        // is caught and printed so onCreate continues.
        try {
            updateDialog = builder.create()
            updateDialog?.show()
            this@FirstActivity.runOnUiThread {
                updateDialog?.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The ad is shown only when the returning activity's result code is 800.
        if (resultCode == 800) {
            AdConfig.adLoader(this).showStartAppAd(StartAppAd.AdMode.AUTOMATIC)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // commitAllowingStateLoss allows the removal even after the activity's state has been
        // saved.
        supportFragmentManager.beginTransaction().remove(supportFragmentManager.findFragmentById(R.id.frmContainer)).commitAllowingStateLoss()
        // The holder is cleared only if it still points here. If a newer instance has already
        // stored itself, destroying an older one does not wipe the reference ExitActivity relies
        // on.
        if (activityInstance === this) activityInstance = null
        super.onDestroy()
    }

    /**
     * Exit application with back press
     */
    override fun onBackPressed() {

        // ExitActivity opens only when advBackDetails is non-null and non-empty. This screen is
        // not finished here; ExitActivity finishes it.
        if(AdManager.adsConfig?.advBackDetails != null && AdManager.adsConfig?.advBackDetails?.size != 0
            ){
            val intent = Intent(this, ExitActivity::class.java)
            startActivity(intent)
        }
        else
            super.onBackPressed()
    }

    /**
     * Holds a static reference to the current instance; the lint annotation suppresses the
     * static-field leak warning. getActivity returns null before onCreate and after onDestroy.
     */
    companion object ActivityHolder {
        @SuppressLint("StaticFieldLeak")
        private var activityInstance: Activity? = null

        fun getActivity(): Activity? {
            return activityInstance
        }
    }
}
