/*
 * Shows a shimmering splash screen, checks whether a newer version is published, and then opens
 * FirstActivity with an isUpdateAvailable flag. onCreate sets the thread policies, prepares the
 * database helper and ads, reads the installed versionCode and calls checkForUpdate. Without a
 * network it waits one second and passes false; otherwise fetchVersionInfo compares the published
 * version with the installed one. All paths end in openFirstActivity, and a writable database is
 * held open from onResume to onPause.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.widget.Toast
import okhttp3.ResponseBody
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.adsconfig.AdConfig
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.api.ApiService
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.api.RetrofitClient
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.api.model.VersionResponse
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.network.NetworkReceiver
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.DatabaseHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashScreenActivity : BaseActivity() {
    /**
     * Opened in onResume and closed in onPause, so it is null until the first resume.
     */
    private var database: SQLiteDatabase? = null
    private lateinit var databaseHelper: DatabaseHelper
    /**
     * The default of 1 is replaced by the installed versionCode before checkForUpdate runs.
     */
    private var currentVersion: Int = 1
    private lateinit var gson: Gson

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // The thread policy permits all operations on this thread, and the VM policy is built with
        // no checks enabled.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        databaseHelper = DatabaseHelper(this)
        AdConfig.adLoader(this).initialize()

        val container = findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
        container.setIntensity(0.35f)
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).a()

        if (findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).d()) {
            findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).b()
        }

        currentVersion = packageManager.getPackageInfo(packageName, 0).versionCode
        gson = Gson()
        checkForUpdate()
    }

    private fun checkForUpdate() {
        if (NetworkReceiver.isNetworkAvailable) {
            fetchVersionInfo()
        } else {
            // 1 * 1000 gives a one-second delay before leaving the splash.
            Handler().postDelayed({ openFirstActivity(false) }, (1 * 1000).toLong())
        }
    }

    // Compares the published version with the current one; any failure just opens the app
    private fun fetchVersionInfo() {
        val retrofit = RetrofitClient.retrofit!!
        val apiService = retrofit.create(ApiService::class.java)
        apiService.getFromUrl("http://updates.example/api/public/" + packageName + "/Version").enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    // Example: items[0].version 5 against currentVersion 4 passes true, and an
                    // equal version passes false. A null body, null items or an empty list throws
                    // and lands in the catch.
                    val myResponse = gson.fromJson(response.body()!!.string(), VersionResponse::class.java)
                    val versionInfo = myResponse.items!!
                    if (versionInfo[0].version!! > currentVersion) {
                        openFirstActivity(true)
                    } else {
                        openFirstActivity(false)
                    }
                } catch (e: Exception) {
                    openFirstActivity(false)
                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                openFirstActivity(false)
            }
        })
    }

    /**
     * finish() follows startActivity so the back button does not return to the splash; on
     * ActivityNotFoundException a toast is shown and this screen stays open.
     */
    private fun openFirstActivity(isUpdateAvailable: Boolean) {
        try {
            val newIntent = Intent(this, FirstActivity::class.java)
            newIntent.putExtra("isUpdateAvailable", isUpdateAvailable)
            startActivity(newIntent)

            finish()
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(applicationContext, R.string.generic_error_message, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The database is opened before super.onResume().
     */
    public override fun onResume() {
        database = databaseHelper.writableDatabase
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).b()
        super.onResume()
    }

    public override fun onPause() {
        // Closes only a database that is still open.
        if (database != null && database!!.isOpen) {
            database?.close()
        }
        findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container).c()
        super.onPause()
    }
}
