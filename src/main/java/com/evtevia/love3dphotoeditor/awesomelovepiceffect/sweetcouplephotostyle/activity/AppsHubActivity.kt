/*
 * Shows a tabbed pager of app lists loaded from a remote endpoint, with a cached copy as fallback.
 * When the network is up, onCreate fetches the JSON with Retrofit, parses it with Gson into the
 * shared companion field `apps`, builds the pager and writes the raw text to the cache file.
 * Offline, on a failed call or on any exception while handling the response, loadCachedApps parses
 * the cache instead, so both paths end in setupPager or showNoData. The home icon and the back key
 * both go through closeWithAd, which reads and advances the shared AdConfig.count to choose an ad
 * or an immediate close.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.WindowManager
import okhttp3.ResponseBody
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.gson.Gson
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.adsconfig.AdConfig
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.api.ApiService
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.api.RetrofitClient
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.api.model.AppsHubData
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.network.NetworkReceiver
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.shape.PageFactory
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.AdManager
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.AppHelper
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.FileUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlinx.android.synthetic.main.activity_apps_hub.*
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException

class AppsHubActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Tab titles in pager order; setupPager indexes it in step with pageCount, so the two must
     * grow together.
     */
    private val fragmentTitles = ArrayList<String>()
    private var pageCount = 0

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_apps_hub)
        window.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        img_home.setOnClickListener(this)
        img_likeApp.setOnClickListener(this)

        // A ready full-screen ad is shown over this screen on entry, while the list loads behind
        // it.
        if (AdManager.fullScreenAd != null) {
            startActivity(Intent(this, FullScreenAdActivity::class.java))
        }

        val retrofit = RetrofitClient.retrofit
        val apiService = retrofit?.create(ApiService::class.java)

        if (NetworkReceiver.isNetworkAvailable) {

            apiService?.getAppsHub()?.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                    try {
                        // A null body makes `!!` throw, which the catch below turns into a cache
                        // load.
                        val result = response.body()!!.string()

                        apps = Gson().fromJson(result, AppsHubData::class.java)

                        if (apps != null) {
                            setupPager(viewpagerApps)
                        } else {
                            showNoData()
                        }

                        // The cache is written only after parsing returned without throwing, even
                        // if `apps` is null; malformed JSON throws first and so never overwrites
                        // the last good copy.
                        val cacheFile = FileUtils.getCacheFile(this@AppsHubActivity)
                        FileUtils.writeToFile(cacheFile, result)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        loadCachedApps()
                    }

                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    loadCachedApps()
                }
            })

        } else {
            loadCachedApps()
        }


        tabViewPagerApps.setupWithViewPager(viewpagerApps)

    }

    /**
     * Reads the whole cache file line by line, rejoined with "\n", and parses it the same way as a
     * network response; a missing cache file lands in the FileNotFoundException branch and shows
     * the no-data view.
     */
    private fun loadCachedApps() {
        var reader: BufferedReader? = null
        try {

            reader = BufferedReader(FileReader(FileUtils.getCacheFile(this@AppsHubActivity)))

            val sb = StringBuilder()
            var lineSeparator: String?

            lineSeparator = reader.readLine()

            while (lineSeparator != null) {
                sb.append(lineSeparator).append("\n")
                lineSeparator = reader.readLine()
            }

            apps = Gson().fromJson(sb.toString(), AppsHubData::class.java)

            // A parse that yields null, such as an empty cache, shows the no-data view.
            if (apps != null) {
                setupPager(viewpagerApps)
            } else {
                showNoData()
            }


        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            showNoData()
        } catch (e: IOException) {
            e.printStackTrace()
            showNoData()
        } finally {
            try {
                if (reader != null) {
                    reader.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Adds one tab each for the non-empty Home, Top and New lists, then one per entry in `items`.
     * Example: home and new non-empty, top empty, two items titled A and B give titles [Home, New,
     * A, B], position 2 and pageCount 4. Every fragment receives that same position, the count of
     * fixed tabs before the item tabs.
     */
    private fun setupPager(pager: ViewPager) {

        val adapter = TabsAdapter(supportFragmentManager)
        var position = 0

        if (apps != null) {

            val home = apps!!.home
            if (home != null && home.size != 0) {
                fragmentTitles.add("Home")
                pageCount++
            }

            val top = apps!!.top
            if (top != null && top.size != 0) {
                fragmentTitles.add("Top")
                pageCount++
            }

            val new = apps!!.newList
            if (new != null && new.size != 0) {
                fragmentTitles.add("New")
                pageCount++
            }

            position = pageCount

            val items = apps!!.items
            if (items != null && items.size != 0) {
                for (i in 0 until items.size) {
                    fragmentTitles.add(items[i].title)
                }
                pageCount += items.size
            }
        }

        // With no non-empty section, pageCount stays 0 and the no-data view is shown.
        if (pageCount != 0) {

            for (i in 0 until pageCount) {
                val obj = PageFactory.create(i, fragmentTitles[i], position)

                adapter.addFragment(obj, fragmentTitles[i])
            }

            pager.adapter = adapter
            progressBar.visibility = View.GONE
            textNoData.visibility = View.GONE
        } else {
            showNoData()
        }

    }

    /**
     * Hides the spinner, tabs and pager and shows only the no-data text.
     */
    private fun showNoData() {
        progressBar.visibility = View.GONE

        textNoData.visibility = View.VISIBLE
        tabViewPagerApps.visibility = View.GONE
        viewpagerApps.visibility = View.GONE
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.img_home -> onBackPressed()

            R.id.img_likeApp -> AppHelper.openStorePage(this, packageName)
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists filled together by addFragment, so one
     * position picks the fragment and its title.
     */
    inner class TabsAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

        private val fragments = ArrayList<Fragment>()
        private val titles = ArrayList<String>()

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        fun addFragment(obj: Fragment, title: String) {
            fragments.add(obj)
            titles.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }

    /**
     * Back never closes the screen directly; closing always goes through closeWithAd.
     */
    override fun onBackPressed() {
        closeWithAd()
    }

    // the ad source shown on close depends on the current counter value
    private fun closeWithAd() {
        if (NetworkReceiver.isNetworkAvailable) {
            // Counter 1 shows the Facebook interstitial; 2 or 5 shows the AdMob ad; 3 and 6 close
            // with no ad; any other value goes to the last branch.
            if (AdConfig.count == 1) {

                AdConfig.adLoader(this).showFacebookAd(object : InterstitialAdListener {
                    override fun d(ad: Ad) {

                    }

                    override fun e(ad: Ad) {
                        setResult(500)
                        finish()
                    }

                    override fun c(ad: Ad) {

                    }

                    // A failed ad has moved the counter on, so closeWithAd runs the next branch.
                    override fun onError(ad: Ad, error: AdError) {
                        closeWithAd()
                    }

                    override fun b(ad: Ad) {

                    }

                    override fun a(ad: Ad) {

                    }
                }, true)

            } else if (AdConfig.count == 2 || AdConfig.count == 5) {

                AdConfig.adLoader(this).showAdMobAd(object : AdListener() {
                    // A failed load calls closeWithAd again, so the next attempt follows whatever
                    // value the counter holds then.
                    override fun onAdFailedToLoad(i: Int) {
                        closeWithAd()
                    }

                    override fun onAdClosed() {
                        setResult(500)
                        finish()
                    }
                }, true)

            } else if (AdConfig.count == 3 || AdConfig.count == 6) {

                // Example: count 3 becomes 4, so the next close takes the last branch; count 6
                // goes back to 1, restarting at the Facebook ad.
                when {
                    AdConfig.count == 3 -> AdConfig.count = AdConfig.count+1
                    else -> AdConfig.count = 1
                }
                setResult(800)
                finish()

            } else {
                // The counter moves on first, so the next back press takes the next branch. With no
                // full-screen ad, the activity closes at once.
                AdConfig.count = AdConfig.count+1
                if (AdManager.fullScreenAd != null) {
                    startActivityForResult(Intent(this, FullScreenAdActivity::class.java).putExtra("resultCode", 600), 600)
                } else {
                    setResult(500)
                    finish()
                }
            }
        } else {
            // Without a network no ad is tried and the screen closes at once with result 500.
            setResult(500)
            finish()
        }
    }

    /**
     * Only request 600 from FullScreenAdActivity is handled, and it closes with result 500
     * whatever result code came back.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 600) {
            setResult(500)
            finish()
        }
    }

    companion object {

        /**
         * Held in the companion, so the last parsed data outlives this activity instance and is
         * replaced on each network or cache load.
         */
        var apps: AppsHubData? = null
    }
}
