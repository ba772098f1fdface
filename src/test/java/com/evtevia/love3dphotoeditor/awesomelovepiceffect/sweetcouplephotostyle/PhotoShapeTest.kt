package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle

import android.app.Activity
import android.content.Intent
import android.graphics.*
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.net.ConnectivityManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.adsconfig.AdConfig
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity.*
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.adapters.ShapeAdapter
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.api.RetrofitClient
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.db.PhotoShapeDao
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.shape.ShapeFragment2
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.BitmapUtils
import launch.AppLauncher
import launch.Host
import okhttp3.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoShapeTest {
    private val rf = RetrofitClient::class.java.getDeclaredField("instance").apply { isAccessible = true }

    @Before
    fun reset() {
        rf.set(null, null)
        ShapeFragment2.setSavedImageView(null)
        ShapeAdapter.shapeAdapterHolder.setSavedImageView(null)
        ShapeAdapter.shapeAdapterHolder.setSavedPosition(0)
    }

    private fun home(): Pair<Host, FirstActivity> {
        val host = AppLauncher.launch()
        val home = host.waitFor(FirstActivity::class.java, 20000)
        host.run(300)
        ShadowAlertDialog.getLatestAlertDialog()?.dismiss()
        return host to home
    }

    private fun edit(host: Host, home: FirstActivity): ImageEditingActivity {
        home.findViewById<View>(R.id.btnPhotoShape).performClick()
        val ed = host.waitFor(ImageEditingActivity::class.java, 5000)
        host.run(100)
        val b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)
        Canvas(b).apply { drawColor(Color.RED); drawRect(0f, 200f, 300f, 400f, Paint().apply { color = Color.YELLOW }) }
        val f = File(ed.cacheDir, "me.png")
        f.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(ed).receiveResult(host.external.last { it.action == Intent.ACTION_GET_CONTENT }, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
        host.waitUntil({ ed.findViewById<View>(R.id.recyclerViewShape) != null }, 5000)
        return ed
    }

    private fun items(v: View?): List<View> = if (v == null) listOf() else if (v.hasOnClickListeners()) listOf(v)
        else if (v is ViewGroup) (0 until v.childCount).flatMap { items(v.getChildAt(it)) } else listOf()

    private fun View.tap(id: Int) = findViewById<View>(id).performClick()
    private fun ImageEditingActivity.preview() = (findViewById<ImageView>(R.id.myTouchView1).drawable as BitmapDrawable).bitmap
    private fun ImageEditingActivity.alpha() = preview().getPixel(150, 250) ushr 24
    private fun ImageEditingActivity.grid() = items(findViewById(R.id.shapeRecyclerview))

    /** Sends the app's requests through [i]. */
    private fun through(i: Interceptor) = rf.set(null, Retrofit.Builder().baseUrl("http://x/").addConverterFactory(GsonConverterFactory.create())
        .client(OkHttpClient.Builder().addInterceptor(i).build()).build())

    private fun more(ed: ImageEditingActivity) {
        AdConfig.count = 3
        ed.window.decorView.tap(R.id.moreShapeView)
    }

    @Test
    fun pickShapeOpacityMoreConfirmAndReopen() {
        val (host, home) = home()
        var ed = edit(host, home)
        val v = ed.window.decorView
        assertEquals(2, items(v.findViewById(R.id.recyclerViewShape)).size)
        v.tap(R.id.imgShapeDone)
        assertEquals("Please Select Shape First", ShadowToast.getTextOfLatestToast())
        items(v.findViewById(R.id.recyclerViewShape))[0].performClick()
        host.run(100)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.layAdjustOpacity).visibility)
        assertEquals(255, ed.preview().getPixel(30, 40) ushr 24)
        assertEquals(1, ed.alpha())
        val bar = v.findViewById<android.widget.SeekBar>(R.id.adjustOpacity)
        for (y in floatArrayOf(1f, 0.2f)) {
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5f, bar.height * y, 0))
            assertEquals(maxOf(1, bar.progress), ed.alpha())
        }
        assertTrue(bar.progress > 150)
        more(ed)
        host.waitUntil({ ed.grid().size == 2 }, 5000)
        ed.grid()[1].performClick()
        host.run(300)
        assertEquals(listOf(202), PhotoShapeDao().getPhotoShapes(ed).map { it.id })
        assertEquals(0, ed.grid().size)
        assertEquals(3, items(v.findViewById(R.id.recyclerViewShape)).size)
        more(ed)
        host.waitUntil({ ed.grid().size == 1 }, 5000)
        ed.onBackPressed()
        host.run(100)
        assertEquals(0, ed.grid().size)
        assertFalse(ed.isFinishing)
        v.tap(R.id.imgShapeDone)
        val save = host.waitFor(PhotoSaveActivity::class.java, 5000)
        assertTrue(File(save.intent.getStringExtra("imgFilePath")!!).exists())
        val out = BitmapUtils.selectedBitmap!!
        File("target/photo-shape.png").outputStream().use { out.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertEquals(bar.progress, out.getPixel(150, 250) ushr 24)
        save.finish()
        ed.finish()
        host.waitFor(FirstActivity::class.java, 5000)
        ed = edit(host, home)
        assertFalse(ed.preview().sameAs(BitmapUtils.applyOpacity(ImageEditingActivity.tempBitmap!!, 1)))
        ed.window.decorView.tap(R.id.imgShapeDone)
        host.waitFor(PhotoSaveActivity::class.java, 5000)
    }

    @Test
    fun noShapeClearsThenBackLeaves() {
        val (host, home) = home()
        val ed = edit(host, home)
        val v = ed.window.decorView
        val row = items(v.findViewById(R.id.recyclerViewShape))
        row[1].performClick()
        v.tap(R.id.noShapeImageView)
        assertSame(ImageEditingActivity.tempBitmap, ed.preview())
        assertEquals(View.GONE, v.findViewById<View>(R.id.layAdjustOpacity).visibility)
        assertTrue(items(v.findViewById(R.id.recyclerViewShape)).all { it.background == null })
        v.tap(R.id.imgShapeDone)
        assertEquals("Please Select Shape First", ShadowToast.getTextOfLatestToast())
        ed.onBackPressed()
        assertTrue(ed.isFinishing)
    }

    @Test
    fun moreShapesAdNoDataAndOffline() {
        val (host, home) = home()
        val ed = edit(host, home)
        AdConfig.count = 4
        ed.window.decorView.tap(R.id.moreShapeView)
        host.waitFor(FullScreenAdActivity::class.java, 5000).window.decorView.tap(R.id.btnClose)
        host.waitUntil({ ed.grid().size == 2 }, 5000)
        assertEquals(5, AdConfig.count)
        ed.onBackPressed()
        host.run(100)
        // at 1, a Facebook and then an AdMob ad that fail to load move the counter on to the no-ad fetch
        AdConfig.count = 1
        adsFailing {
            ed.window.decorView.tap(R.id.moreShapeView)
            host.waitUntil({ ed.grid().size == 2 }, 5000)
        }
        assertEquals(4, AdConfig.count)
        ed.onBackPressed()
        host.run(100)
        for (i in listOf(null, Interceptor { throw java.io.IOException() }, Interceptor {
            Response.Builder().request(it.request()).protocol(Protocol.HTTP_1_1).code(200).message("")
                .body(ResponseBody.create(null, "x")).build() })) {
            if (i == null) for (id in 201..202) PhotoShapeDao().insertPhotoShape(ed, id, "", "")
            else through(i)
            more(ed)
            host.waitUntil({ ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }, 5000)
            val d = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("No Shapes found", shadowOf(d).message)
            d.dismiss()
        }
        rf.set(null, null)
        val cm = ed.getSystemService(ConnectivityManager::class.java)
        val online = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        more(ed)
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        // the editor closed while the list is on its way: the answer is dropped
        shadowOf(cm).setActiveNetworkInfo(online)
        val end = System.currentTimeMillis() + 5000
        through { while (!ed.isDestroyed && System.currentTimeMillis() < end) Thread.sleep(10); it.proceed(it.request()) }
        more(ed)
        ed.finish()
        host.waitFor(FirstActivity::class.java, 5000)
        host.run(500)
        rf.set(null, null)
    }
}
