package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.*
import android.graphics.drawable.*
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment.DIRECTORY_PICTURES
import android.support.v4.view.ViewPager
import android.view.*
import android.view.MotionEvent.*
import android.widget.*
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.adsconfig.AdConfig
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity.*
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.*
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.*
import launch.AppLauncher.*
import launch.Host
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.wysaid.view.ImageGLSurfaceView
import java.io.File

private val RED = Color.rgb(200, 40, 40)
private fun photo() = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply {
    Canvas(this).apply { drawColor(RED); drawCircle(150f, 100f, 60f, Paint().apply { color = Color.BLUE }) }
}
private fun <T : View> Activity.v(id: Int) = findViewById<T>(id)
// The stand-in RecyclerView's item views, in order.
private fun Activity.rows(id: Int) = (v<ViewGroup>(id).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
private fun View.touch(vararg e: Int, x: Float = 2f, y: Float = 0f) = e.forEach { dispatchTouchEvent(obtain(0, 0, it, x, y, 0)) }
private fun bg(a: Activity) = (a.v<View>(R.id.llBottom).background as ColorDrawable).color
private fun pics() = getApplication().getExternalFilesDir(DIRECTORY_PICTURES)!!.apply { mkdirs() }

@RunWith(RobolectricTestRunner::class)
class PhotoEffectsTest {
    private fun editor(): Pair<Host, PhotoSaveActivity> {
        BitmapUtils.selectedBitmap = photo()
        val host = Host(Intent(getApplication(), PhotoSaveActivity::class.java).putExtra("imgFilePath", "/x/pick.png")
            .putExtra("shareColor", R.color.color_theme_photo_editor))
        host.waitUntil({ AssetLoader.categoryIds.size > 8 && host.top()!!.rows(R.id.recyclerViewEffect).childCount > 0 }, 20000)
        return host to host.top() as PhotoSaveActivity
    }

    @Test
    fun effectsOpacityAndBack() {
        val (host, a) = editor()
        val gl = a.v<ImageGLSurfaceView>(R.id.imageGlSurfaceView)
        val bar = a.v<SeekBar>(R.id.adjustOpacity)
        screenshot(a, File("target/effects.png"))
        assertEquals(listOf("None") + FilterPresets.categoryNames(), texts(a).drop(1))
        val thumb = a.rows(R.id.recyclerViewEffect).getChildAt(8).findViewById<ImageView>(R.id.imgEffect)
        assertEquals(RED, (thumb.drawable as BitmapDrawable).bitmap.getPixel(1, 1))
        a.rows(R.id.recyclerViewEffect).getChildAt(2).performClick()
        host.run(100)
        assertEquals(listOf("Save", "None", "Effect 1", "Effect 2", "Effect 3"), texts(a))
        a.rows(R.id.recyclerViewEffectSub).getChildAt(3).performClick()
        host.run(100)
        assertEquals(FilterPresets.filterNames()[AssetLoader.categoryIds[2][3]], gl.filterConfig)
        assertTrue(bar.isShown)
        assertEquals(125, bar.progress)
        bar.touch(ACTION_DOWN, ACTION_UP)
        host.run(100)
        assertEquals(2.5f, gl.filterIntensity)
        a.v<View>(R.id.relSnackBar).touch(ACTION_DOWN, ACTION_UP, y = 94f)
        host.run(100)
        assertEquals(0.5f, gl.filterIntensity)
        assertEquals(50, bar.progress)
        a.rows(R.id.recyclerViewEffectSub).getChildAt(1).performClick()
        host.run(100)
        assertEquals(FilterPresets.filterNames()[AssetLoader.categoryIds[2][1]] to 125, gl.filterConfig to bar.progress)
        a.rows(R.id.recyclerViewEffectSub).getChildAt(0).performClick()
        host.run(100)
        assertEquals("", gl.filterConfig)
        assertFalse(bar.isShown)
        a.onBackPressed()
        assertEquals(10, texts(a).size)
        a.onBackPressed()
        assertTrue(texts(a).contains("Do You Wants to Quite Current Page Editor?"))
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.run(50)
        assertTrue(a.isFinishing)
    }

    // Each pair: the counter before a save and after it; the first save shows the Facebook ad whatever the count.
    @Test
    fun saveThroughTheAdRotation() {
        AdManager.fullScreenAd = AdsConfig.AdItem()
        val (host, a) = editor()
        for ((c, next) in listOf(2 to 3, 2 to 3, 3 to 4, 4 to 5, 6 to 1, 1 to 2)) {
            AdConfig.count = c
            val before = pics().list()!!.size
            a.v<View>(R.id.imgSave).performClick()
            if (c == 4) host.waitFor(FullScreenAdActivity::class.java, 10000).v<View>(R.id.btnClose).performClick()
            val viewer = host.waitFor(ImageViewActivity::class.java, 10000)
            assertEquals(next, AdConfig.count)
            val files = pics().listFiles()!!
            assertEquals(before + 1, files.size)
            val path = viewer.intent.getStringExtra("imgFilePath")
            assertTrue(files.any { it.path == path })
            val saved = BitmapFactory.decodeFile(path)
            assertTrue(saved.height < a.v<View>(R.id.photoView).height)
            host.waitUntil({ (viewer.v<ViewGroup>(R.id.view_pager_album).getChildAt(0) as ViewGroup).getChildAt(0).let { (it as ImageView).drawable != null } }, 10000)
            if (c == 3) screenshot(viewer, File("target/viewer.png"))
            assertEquals(a.getColor(R.color.color_theme_photo_editor), bg(viewer))
            viewer.onBackPressed()
            host.waitFor(PhotoSaveActivity::class.java, 10000)
        }
    }

    @Test
    fun albumViewerAndShare() {
        val app = getApplication()
        val names = listOf("a", "b", "c").mapIndexed { i, n ->
            File(pics(), "$n.png").apply { outputStream().use { photo().compress(Bitmap.CompressFormat.PNG, 100, it) }; setLastModified(1000000L * (i + 1)) }.path
        }
        val host = Host(Intent(app, ViewAlbumActivity::class.java))
        host.run(300)
        assertEquals(names.reversed(), ViewAlbumActivity.imageList!!.map { it.title })
        (((host.top()!!.rows(R.id.recyclerViewAlbum).getChildAt(0) as ViewGroup).getChildAt(1) as ViewGroup).getChildAt(0)).performClick()
        val v = host.waitFor(ImageViewActivity::class.java, 10000)
        val pager = v.v<ViewPager>(R.id.view_pager_album)
        host.waitUntil({ ((pager.getChildAt(0) as ViewGroup).getChildAt(0) as ImageView).drawable != null }, 10000)
        assertEquals(1, pager.currentItem)
        assertEquals(app.getColor(R.color.color_theme_album), bg(v))
        assertEquals(View.GONE, v.v<View>(R.id.adView).visibility)
        pager.touch(ACTION_DOWN, x = 300f)
        pager.touch(ACTION_MOVE, ACTION_UP, x = 20f)
        assertEquals(2, pager.currentItem)
        // leaving the viewer and coming back keeps the page shown
        v.startActivity(Intent(v, ViewAlbumActivity::class.java))
        host.waitFor(ViewAlbumActivity::class.java, 5000).finish()
        host.waitFor(ImageViewActivity::class.java, 5000)
        assertEquals(2, pager.currentItem)
        v.v<View>(R.id.imgWhatsApp).performClick()
        assertEquals("Please Install Whatsapp", ShadowToast.getTextOfLatestToast())
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        for (b in listOf(R.id.imgWhatsApp, R.id.imgShare)) {
            v.v<View>(b).performClick()
            host.run(50)
        }
        val sent = host.external.map { it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!! }
        assertEquals(listOf("com.whatsapp", null), sent.map { it.`package` })
        for (s in sent) {
            assertEquals(Intent.ACTION_SEND to "image/*", s.action to s.type)
            assertEquals(Uri.parse(names[0]), s.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        }
    }

    // A saved blur shape (category 0) gets the banner; offline, the tap saves at once with no ad.
    @Test
    fun bannerAndOfflineSave() {
        val app = getApplication()
        val v = Host(Intent(app, ImageViewActivity::class.java).putExtra("fromFrames", true).putExtra("imgFilePath", "/x/y.png")
            .putExtra("shareColor", R.color.color_theme_3d_shape).putExtra("shapeCatPos", 0)).top()!!
        assertEquals(app.getColor(R.color.color_theme_3d_shape), bg(v))
        assertEquals(1, v.v<ViewGroup>(R.id.adView).childCount)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val online = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        AdConfig.count = 4
        val (host, a) = editor()
        val shown = BitmapUtils.selectedBitmap
        // a save that fails (the pictures folder is taken by a file) can be tried again
        val dir = pics()
        assertTrue(dir.delete() && dir.createNewFile())
        a.v<View>(R.id.imgSave).performClick()
        assertEquals(a.getString(R.string.save_error), ShadowToast.getTextOfLatestToast())
        dir.delete()
        a.v<View>(R.id.imgSave).performClick()
        assertNotSame(shown, BitmapUtils.selectedBitmap)
        host.waitFor(ImageViewActivity::class.java, 10000).finish()
        assertEquals(4 to 1, AdConfig.count to pics().list()!!.size)
        // back online, a Facebook ad that fails at 1 moves on to AdMob, whose ad the offline start did not build
        host.waitFor(PhotoSaveActivity::class.java, 10000)
        shadowOf(cm).setActiveNetworkInfo(online)
        AdConfig.count = 1
        adsFailing {
            a.v<View>(R.id.imgSave).performClick()
            host.waitFor(ImageViewActivity::class.java, 10000)
        }
        assertEquals(4 to 2, AdConfig.count to pics().list()!!.size)
    }
}
