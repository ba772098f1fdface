/*
 * Robolectric tests cover the splash and home screens against the stub server. They check the
 * update flag that splash passes to home when offline or on a server error, the update dialog and
 * its opt-out preference, and the privacy link before and after the config loads. They also check
 * the exit screen on back with its network notice, and the request codes the home buttons start
 * screens with. Connectivity is changed by swapping the shadowed active network, and a
 * CONNECTIVITY_ACTION broadcast tells listening screens about the change.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle

import android.content.Context
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.adsconfig.AdConfig
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity.*
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.api.RetrofitClient
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.AdManager
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.PrefKeys
import launch.AppLauncher
import launch.Host
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import stubserver.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    val app = RuntimeEnvironment.getApplication()
    val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Kept so that net(true) can restore it.
     */
    val online = cm.activeNetworkInfo

    fun net(on: Boolean) = shadowOf(cm).setActiveNetworkInfo(if (on) online else null)

    /**
     * Builds a host running home with isUpdateAvailable set, as the splash screen would pass it.
     */
    fun home(update: Boolean = false) = Host(Intent(app, FirstActivity::class.java).putExtra("isUpdateAvailable", update))

    fun Host.opened(url: String) = assertTrue(external.any { it.dataString == url })

    /**
     * Searches depth-first for the first TextView whose text equals t exactly, and returns null
     * when none matches.
     */
    fun find(v: View, t: String): View? = if (v is TextView && v.text.toString() == t) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), t) } }

    @Before
    fun server() = StubServer.start()

    @Test
    fun launchOfflineOpensHomeAfterOneSecondWithoutFlag() {
        net(false)
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).create().get()
        // Nothing has started at 900 ms, and home has started by 1100 ms. Because the default is
        // true, a missing extra also fails the check, so the flag must arrive as false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertNull(shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertFalse(shadowOf(splash).nextStartedActivity.getBooleanExtra("isUpdateAvailable", true))
    }

    @Test
    fun launchWithServerErrorOpensHomeWithoutFlag() {
        // Swaps RetrofitClient's static instance, by reflection, for one whose interceptor answers
        // every request with a 500 and an HTML body. It is set back to null afterwards, so later
        // tests get their own client.
        val field = RetrofitClient::class.java.getDeclaredField("instance").apply { isAccessible = true }
        field.set(null, Retrofit.Builder().baseUrl("https://api.photoapp.example/").client(OkHttpClient.Builder().addInterceptor { c ->
            Response.Builder().request(c.request()).protocol(Protocol.HTTP_1_1).code(500).message("error")
                .body(ResponseBody.create(null, "<html>")).build()
        }.build()).build())
        try {
            assertFalse(AppLauncher.launch().waitFor(FirstActivity::class.java, 10000).intent.getBooleanExtra("isUpdateAvailable", true))
        } finally {
            field.set(null, null)
        }
    }

    @Test
    fun updateDialogOpensStorePageUnlessTurnedOff() {
        val host = home(true)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog appears on create when the flag is true. Its positive button opens the store
        // page and dismisses the dialog.
        assertTrue(AppLauncher.texts(host.top()).contains(app.getString(R.string.update_title)))
        dialog.getButton(BUTTON_POSITIVE).performClick()
        host.run(50)
        host.opened("market://details?id=" + app.packageName)
        assertFalse(dialog.isShowing)
        home(true)
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_NEGATIVE).performClick()
        host.run(50)
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        // With showUpdate false in the update preferences, a flagged launch leaves no dialog
        // showing.
        app.getSharedPreferences(PrefKeys.getUpdatePrefKey(), Context.MODE_PRIVATE).edit().putBoolean("showUpdate", false).commit()
        home(true)
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun privacyPolicyToastsUntilConfigFetchedThenOpensFirstUrl() {
        // Without a config there is no URL, so online and offline clicks give different toasts.
        AdManager.adsConfig = null
        val host = home()
        val text = host.top().findViewById<View>(R.id.text_privacy)
        text.performClick()
        assertEquals("Privacy Policy Not Available Right Now", ShadowToast.getTextOfLatestToast())
        net(false)
        text.performClick()
        assertEquals(app.getString(R.string.no_internet_message), ShadowToast.getTextOfLatestToast())
        net(true)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        host.waitUntil({ AdManager.adsConfig != null }, 10000)
        text.performClick()
        host.run(50)
        // Once the config has arrived, the click opens its privacy URL.
        host.opened("https://photoapp.example/privacy")
    }

    @Test
    fun backOpensExitScreenWithBackAds() {
        AdManager.adsConfig = null
        AdConfig.adLoader(app).initialize()
        val host = home()
        host.waitUntil({ AdManager.adsConfig != null }, 10000)
        val first = host.top()
        // With a config, back opens the exit screen listing other apps, and tapping a row opens
        // that app's store page.
        first.onBackPressed()
        var exit = host.waitFor(ExitActivity::class.java, 5000)
        val noNet = exit.findViewById<View>(R.id.noNetworkText)
        assertTrue(AppLauncher.texts(exit).containsAll(listOf("Couple Photo Suit", "Balloon Editor")))
        assertFalse(noNet.isShown)
        (find(exit.window.decorView, "Balloon Editor")!!.parent as View).performClick()
        host.run(50)
        host.opened("https://play.google.com/store/apps/details?id=com.example.ballooneditor")
        // The exit screen follows connectivity broadcasts and shows its no-network text only while
        // offline.
        net(false)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        host.run(50)
        assertTrue(noNet.isShown)
        net(true)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        host.run(50)
        assertFalse(noNet.isShown)
        // Close returns to the same home instance. OK later finishes home and leaves the host
        // empty.
        exit.findViewById<View>(R.id.imgClose).performClick()
        host.run(50)
        assertSame(first, host.top())
        net(false)
        first.onBackPressed()
        exit = host.waitFor(ExitActivity::class.java, 5000)
        assertTrue(exit.findViewById<View>(R.id.noNetworkText).isShown)
        exit.findViewById<View>(R.id.imgOk).performClick()
        host.run(50)
        assertTrue(first.isFinishing)
        assertNull(host.top())
        // Without a config, back finishes home directly with no exit screen.
        AdManager.adsConfig = null
        val other = home().top()
        other.onBackPressed()
        assertTrue(other.isFinishing)
    }

    @Test
    fun buttonsStartTheirScreens() {
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        for ((id, cls) in listOf(R.id.btnBlurShape to ShapeBlurActivity::class, R.id.btnPhotoShape to ImageEditingActivity::class,
                R.id.btnMyAlbum to ViewAlbumActivity::class, R.id.btnAppsHub to AppsHubActivity::class)) {
            first.findViewById<View>(id).performClick()
            val next = shadowOf(first).nextStartedActivityForResult
            assertEquals(cls.java.name, next.intent.component!!.className)
            // Only Apps Hub is started for a result, with 800. The others report -1, the request
            // code a plain start records.
            assertEquals(if (id == R.id.btnAppsHub) 800 else -1, next.requestCode)
        }
    }
}
