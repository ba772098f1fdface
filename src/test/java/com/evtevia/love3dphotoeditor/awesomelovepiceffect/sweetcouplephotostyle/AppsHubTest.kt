/*
 * Robolectric tests drive the apps hub from the home screen against a local stub server. They
 * cover the full-screen ad shown on the way in, loading and switching tabs, the on-disk cache used
 * when offline, and the result code the hub returns on back for each value of the ad rotation
 * counter. Before each test the stub server is restarted and the test waits for a fresh ad config.
 * Connectivity is toggled by swapping the shadowed active network between the one captured at
 * construction and null.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.adsconfig.AdConfig
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity.*
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.AdManager
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.FileUtils
import launch.AppLauncher.texts
import launch.Host
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File

/** Runs [block] with the Facebook and AdMob interstitial stand-ins failing every load. */
fun <T> adsFailing(block: () -> T): T {
    com.facebook.ads.InterstitialAd.failToLoad = true
    com.google.android.gms.ads.InterstitialAd.failToLoad = true
    try {
        return block()
    } finally {
        // The finally block clears both flags even if block throws, so a failed assertion inside
        // does not leave later tests with ads that never load.
        com.facebook.ads.InterstitialAd.failToLoad = false
        com.google.android.gms.ads.InterstitialAd.failToLoad = false
    }
}

@RunWith(RobolectricTestRunner::class)
class AppsHubTest {
    val app = RuntimeEnvironment.getApplication()
    val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * This is captured before any test changes the network, so net(true) can put it back after
     * net(false) has set null.
     */
    val online = cm.activeNetworkInfo
    val home = Host(Intent(app, FirstActivity::class.java))
    /**
     * These are the tab titles, in the order the hub must show them once data has loaded.
     */
    val tabs = listOf("Home", "Top", "New", "Editors", "Games")

    fun net(on: Boolean) = shadowOf(cm).setActiveNetworkInfo(if (on) online else null)

    /**
     * Reads the TabLayout's first child as the tab strip and casts each tab view in it to
     * TextView. It returns an empty list while no tabs exist.
     */
    fun tabs(hub: Activity) = (hub.findViewById<ViewGroup>(R.id.tabViewPagerApps).getChildAt(0) as ViewGroup)
        .let { s -> (0 until s.childCount).map { (s.getChildAt(it) as TextView).text.toString() } }

    @Before
    fun fetchConfig() {
        StubServer.start()
        // The config is cleared first, so the wait below ends only after initialize() stores a
        // newly fetched config.
        AdManager.adsConfig = null
        AdConfig.adLoader(app).initialize()
        home.waitUntil({ AdManager.adsConfig != null }, 10000)
    }

    fun openHub(): Activity {
        // Waiting for home to be on top first means a hub closed in an earlier step has gone
        // before the button is clicked again.
        home.waitUntil({ home.top() is FirstActivity }, 10000)
        home.top().findViewById<View>(R.id.btnAppsHub).performClick()
        return home.waitFor(AppsHubActivity::class.java, 5000)
    }

    @Test
    fun hubShowsFullScreenAdThenTabsAndCaches() {
        home.top().findViewById<View>(R.id.btnAppsHub).performClick()
        // With a config loaded, the Apps Hub button goes through the full-screen ad first. The
        // banner counts as loaded once its bitmap is 360 pixels wide.
        val ad = home.waitFor(FullScreenAdActivity::class.java, 5000)
        val banner = ad.findViewById<ImageView>(R.id.imgFullScreenAd)
        home.waitUntil({ (banner.drawable as? BitmapDrawable)?.bitmap?.width == 360 }, 10000)
        banner.performClick()
        ad.findViewById<View>(R.id.btnClose).performClick()
        val hub = home.waitFor(AppsHubActivity::class.java, 5000)
        assertTrue(home.external.any { it.dataString == "https://play.google.com/store/apps/details?id=com.example.romanticframes" })
        home.waitUntil({ tabs(hub).size == 5 }, 10000)
        assertEquals(tabs, tabs(hub))
        assertTrue(texts(hub).containsAll(listOf("Collage Maker", "Sticker Studio")))
        val strip = hub.findViewById<ViewGroup>(R.id.tabViewPagerApps).getChildAt(0) as ViewGroup
        // Index 4 is the last tab, "Games", and its apps replace those of the first tab.
        strip.getChildAt(4).performClick()
        home.run(100)
        assertTrue(texts(hub).containsAll(listOf("Puzzle Blocks", "Word Hunt")))
        assertFalse(texts(hub).contains("Collage Maker"))
        // The server's response is written to the cache file byte for byte.
        assertEquals(File("stubs/server/data/appshub.json").readText(), FileUtils.getCacheFile(app).readText())
        hub.findViewById<View>(R.id.img_likeApp).performClick()
        home.run(50)
        assertTrue(home.external.any { it.dataString == "market://details?id=" + app.packageName })
    }

    @Test
    fun offlineHubUsesCacheElseNoData() {
        // With no ad and no cache, the first offline visit must show the empty state. The online
        // visit then fills the cache, and the second offline visit shows the cached tabs.
        AdManager.fullScreenAd = null
        FileUtils.getCacheFile(app).delete()
        net(false)
        var hub = openHub()
        home.run(100)
        assertTrue(texts(hub).contains("No data found"))
        assertEquals(emptyList<String>(), tabs(hub))
        hub.onBackPressed()
        net(true)
        hub = openHub()
        home.waitUntil({ tabs(hub).size == 5 }, 10000)
        hub.onBackPressed()
        net(false)
        hub = openHub()
        home.run(100)
        assertEquals(tabs, tabs(hub))
        assertTrue(texts(hub).containsAll(listOf("Collage Maker", "Sticker Studio")))
    }

    /**
     * Opens the hub with the counter set to count and returns the result code the hub finished
     * with after back. The full-screen ad is held aside while opening, so the hub opens directly,
     * and it is put back before back so the rotation can show it. The offline flag applies to the
     * back press only, and the network is turned on again at the end.
     */
    fun close(count: Int, offline: Boolean = false): Int {
        val ad = AdManager.fullScreenAd
        AdManager.fullScreenAd = null
        AdConfig.count = count
        val hub = openHub()
        home.waitUntil({ tabs(hub).size == 5 }, 10000)
        AdManager.fullScreenAd = ad
        net(!offline)
        hub.onBackPressed()
        // Only count 4 while online is expected to start the full-screen ad. That ad carries 600
        // in its resultCode extra and sets 600 as its own result when closed.
        if (count == 4 && !offline) {
            val full = home.waitFor(FullScreenAdActivity::class.java, 5000)
            assertEquals(600, full.intent.getIntExtra("resultCode", 0))
            full.findViewById<View>(R.id.btnClose).performClick()
            home.waitUntil({ full.isFinishing }, 5000)
            assertEquals(600, shadowOf(full).resultCode)
        }
        home.waitUntil({ home.top() is FirstActivity }, 10000)
        net(true)
        return shadowOf(hub).resultCode
    }

    @Test
    fun backRunsTheAdRotation() {
        // Expected counter trace: 1 moves to 2, 5 to 6, 3 to 4, 6 wraps to 1, and 4 moves to 5
        // with the ad. Offline at 3, the counter stays at 3 and the hub returns 500.
        assertEquals(500, close(1))
        assertEquals(2, AdConfig.count)
        assertEquals(500, close(5))
        assertEquals(6, AdConfig.count)
        assertEquals(800, close(3))
        assertEquals(4, AdConfig.count)
        assertEquals(800, close(6))
        assertEquals(1, AdConfig.count)
        assertEquals(500, close(4))
        assertEquals(5, AdConfig.count)
        assertEquals(500, close(3, true))
        assertEquals(3, AdConfig.count)
        // ads that fail to load move the counter on: Facebook at 1, AdMob at 2, then the no-ad close at 3
        assertEquals(800, adsFailing { close(1) })
        assertEquals(4, AdConfig.count)
    }
}
