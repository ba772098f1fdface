/*
 * Launches the app through the launcher and checks that home is reached with the update flag set,
 * the blur frame assets loaded, and the main buttons and privacy link shown. It then relaunches
 * with the installed version code set to 2 and expects no update flag.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle

import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity.FirstActivity
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.AssetLoader
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.AdManager
import launch.AppLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launcherReachesHomeWithTheUpdateFlag() {
        val host = AppLauncher.launch()
        val home = host.waitFor(FirstActivity::class.java, 20000)
        host.waitUntil({ AdManager.adsConfig != null }, 10000)
        assertTrue(home.intent.getBooleanExtra("isUpdateAvailable", false))
        // Two blur frames are expected from the assets.
        assertEquals(2, AssetLoader.blurFrames.size)
        assertTrue(AppLauncher.texts(home).containsAll(listOf("Blur Shape", "Photo Shape", "My Album", "Apps Hub", "Privacy Policy")))
        // a build of the published version (2) is told of no update
        val app = getApplication()
        // Edits the version code the shadow package manager reports for this package, before the
        // second launch reads it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 2
        val again = AppLauncher.launch().waitFor(FirstActivity::class.java, 20000)
        assertFalse(again.intent.getBooleanExtra("isUpdateAvailable", true))
    }
}
