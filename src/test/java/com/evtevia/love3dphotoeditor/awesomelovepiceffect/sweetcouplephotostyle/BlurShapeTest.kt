/*
 * Robolectric tests drive the blur shape editor from the home screen: picking and cropping a
 * photo, the blurred preview with a sharp shape in the middle, dragging and switching shapes, and
 * saving through the ad rotation counter. They also cover fetching more shapes from the server and
 * storing the tapped one, and the error paths for unloadable shapes, offline use and saving with
 * no photo. MotionImageView's result bitmap is checked pixel by pixel against the photo's pure
 * colors and each shape frame's color.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle

import android.Manifest.permission.*
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.*
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.adsconfig.AdConfig
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity.*
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.db.*
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.ShapeResponse
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.shape.ShapeFragment
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.*
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.views.MotionImageView
import com.theartofdev.edmodo.cropper.CropImageActivity
import launch.AppLauncher
import launch.Host
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BlurShapeTest {
    /**
     * These are the exact colors the test looks for in the result bitmap to tell which shape frame
     * is drawn.
     */
    private val circle = 0xffe91e63.toInt()
    private val heart = 0xff9c27b0.toInt()
    private val star = 0xff2196f3.toInt()

    /** A red and blue checkerboard PNG, the user's photo. */
    private fun photo(): File {
        val b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
        // Cells are 10 pixels square. At (15, 5) the sum is 1 + 0, which is odd, so the pixel is
        // blue; at (15, 15) it is 1 + 1, so red. Pure red or blue in a result can therefore only
        // come from unblurred photo.
        for (y in 0 until 300) for (x in 0 until 400) b.setPixel(x, y, if ((x / 10 + y / 10) % 2 == 0) Color.RED else Color.BLUE)
        return File(getApplication().cacheDir, "pick.png").also { f -> f.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    /** Opens the editor from Home's "Blur Shape" button. */
    private fun open(selected: Bitmap?): Pair<Host, ShapeBlurActivity> {
        // Granting these up front lets camera and storage actions run without a permission prompt.
        shadowOf(getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        // With null, the editor opens on its no-image placeholder; with a bitmap, it opens
        // straight onto that photo.
        BitmapUtils.selectedBitmap = selected
        val h = AppLauncher.launch()
        val home = h.waitFor(FirstActivity::class.java, 20000)
        h.waitUntil({ AdManager.adsConfig != null }, 10000)
        home.findViewById<View>(R.id.btnBlurShape).performClick()
        return h to h.waitFor(ShapeBlurActivity::class.java, 5000)
    }

    /**
     * Collects every view under v, v included, that matches p, in depth-first order.
     */
    private fun all(v: View, p: (View) -> Boolean): List<View> =
        (if (p(v)) listOf(v) else listOf()) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it), p) } else listOf()

    /**
     * Copies every pixel into one array and looks for an exact match, so blended shades of c do
     * not count.
     */
    private fun has(b: Bitmap, c: Int) = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }.contains(c)

    private fun motion(h: Host, a: Activity): MotionImageView {
        val vm = a.findViewById<ViewGroup>(R.id.viewMotion)
        // Waits for viewMotion to get its first child, which the test then treats as the
        // MotionImageView.
        h.waitUntil({ vm.childCount > 0 }, 5000)
        return vm.getChildAt(0) as MotionImageView
    }

    /**
     * This is null while no shape list is shown in the source_fragment container.
     */
    private fun grid(a: ShapeBlurActivity) = a.supportFragmentManager.findFragmentById(R.id.source_fragment)

    @Test
    fun pickCropShowsBlurredPhotoThenSavesThroughTheRotation() {
        val (h, a) = open(null)
        val noImage = a.findViewById<View>(R.id.relNoImage)
        h.waitUntil({ noImage.isShown }, 10000)
        noImage.performClick()
        // The placeholder's chooser offers camera or gallery. Item 0 fires a capture intent whose
        // output path is in a bichooser folder.
        assertEquals(listOf("Take Photo", "Choose from Image"), shadowOf(getLatestAlertDialog()).items.map { it.toString() })
        shadowOf(getLatestAlertDialog()).clickOnItem(0)
        h.run(100)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, h.external.last().action)
        assertTrue(h.external.last().getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!.contains("/bichooser/"))
        noImage.performClick()
        shadowOf(getLatestAlertDialog()).clickOnItem(1)
        h.run(100)
        val pick = h.external.last()
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // The gallery result is fed back as if the user had picked the photo, and that must lead
        // to the cropper.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo())))
        val crop = h.waitFor(CropImageActivity::class.java, 5000)
        all(crop.window.decorView) { it is Button && it.text == "Crop" }[0].performClick()
        val mv = motion(h, a)
        val r = mv.createResultBitmap()!!
        File("target/blur-edit.png").outputStream().use { r.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The result is square. Near the centre the shape keeps the photo sharp (pure red or
        // blue), while the corner at (5, 5) is blurred into another shade, and the default shape
        // shows the circle color.
        assertEquals(r.width, r.height)
        val sharp = setOf(Color.RED, Color.BLUE)
        assertTrue(r.getPixel(r.width / 2 + 5, r.height / 2 + 5) in sharp)
        assertFalse(r.getPixel(5, 5) in sharp)
        assertTrue(has(r, circle))
        // a drag on the photo moves the shape
        h.run(100)
        val at = IntArray(2).also { mv.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        // This is one touch stream at the view's centre: down, then moves of 30 and 60 pixels
        // right, then up.
        for ((action, dx) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 30f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_UP to 60f))
            a.window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + mv.width / 2f + dx, at[1] + mv.height / 2f, 0))
        assertFalse(r.sameAs(mv.createResultBitmap()))
        // the second built-in shape from the row
        fun row() = all(a.findViewById(R.id.recyclerViewShape)) { it.id == R.id.imgShape }
        row()[1].performClick()
        h.run(700)
        // Only the chosen second item gets a background, and its frame replaces the first one in
        // the result.
        assertEquals(listOf(false, true), row().map { it.background != null })
        assertTrue(has(mv.createResultBitmap()!!, heart) && !has(mv.createResultBitmap()!!, circle))
        val pictures = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        // Saves at counter 1 and 4 pass isShowStartApp false, while 3 passes true. At 4, a
        // full-screen ad with request code 200 must be closed before the viewer opens. Each save
        // leaves one file in the app's pictures folder and removes the bichooser folder.
        for ((n, ad) in listOf(1 to false, 3 to true, 4 to false)) {
            AdConfig.count = n
            a.findViewById<View>(R.id.imgSave).performClick()
            if (n == 4) {
                assertEquals(200, shadowOf(a).peekNextStartedActivityForResult().requestCode)
                h.waitFor(FullScreenAdActivity::class.java, 5000).findViewById<View>(R.id.btnClose).performClick()
            }
            val v = h.waitFor(ImageViewActivity::class.java, 10000)
            val path = v.intent.getStringExtra("imgFilePath")!!
            assertEquals(pictures, File(path).parentFile)
            assertTrue(v.intent.getBooleanExtra("fromFrames", false))
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, v.intent.getIntExtra("orientation", 0))
            assertEquals(ad, v.intent.getBooleanExtra("isShowStartApp", !ad))
            assertFalse(File(Environment.getExternalStorageDirectory(), "bichooser").exists())
            File(path).copyTo(File("target/blur-saved.png"), true)
            v.finish()
            h.waitFor(ShapeBlurActivity::class.java, 5000)
        }
        // After the save at 4 the counter is at 5, and the three saves have left three files.
        assertEquals(5, AdConfig.count)
        assertEquals(3, pictures.list()!!.size)
        // at 1, a Facebook and then an AdMob ad that fail to load move the counter on to the no-ad save
        AdConfig.count = 1
        adsFailing {
            a.findViewById<View>(R.id.imgSave).performClick()
            h.waitFor(ImageViewActivity::class.java, 10000)
        }
        assertEquals(4 to 4, AdConfig.count to pictures.list()!!.size)
    }

    @Test
    fun moreListsTheServerShapesNotHeldAndStoresTheTappedOne() {
        // Opened on a decoded photo, so the editor skips the placeholder.
        val (h, a) = open(BitmapFactory.decodeFile(photo().path))
        val mv = motion(h, a)
        // at 1, a Facebook and then an AdMob ad that fail to load move the counter on to the no-ad fetch
        AdConfig.count = 1
        adsFailing {
            a.findViewById<View>(R.id.moreShapeView).performClick()
            h.waitUntil({ grid(a) != null }, 10000)
        }
        assertEquals(4, AdConfig.count)
        // The server offers two shapes here.
        val items = all(grid(a)!!.view!!) { it.id == R.id.imageView }
        assertEquals(2, items.size)
        (items[0].parent as View).performClick()
        h.run(700)
        // Tapping the first item stores id 101, closes the list, grows the row to three items and
        // draws the star color on the photo.
        assertEquals(listOf(101), ShapeLoader().loadShapes(a).map { it.id })
        assertNull(grid(a))
        assertEquals(3, all(a.findViewById(R.id.recyclerViewShape)) { it.id == R.id.imgShape }.size)
        assertTrue(has(mv.createResultBitmap()!!, star))
        // the next More runs the full-screen ad, then posts [101] and gets the rest
        a.findViewById<View>(R.id.moreShapeView).performClick()
        // Request code 100 is expected for the full-screen ad started by More.
        assertEquals(100, shadowOf(a).peekNextStartedActivityForResult().requestCode)
        h.waitFor(FullScreenAdActivity::class.java, 5000).findViewById<View>(R.id.btnClose).performClick()
        h.waitUntil({ grid(a) != null }, 10000)
        assertEquals(listOf(102), AdManager.shapeResponse!!.blurShapes!!.map { it.id })
        assertEquals(1, all(grid(a)!!.view!!) { it.id == R.id.imageView }.size)
        // The first back closes only the shape list. The second asks to quit, and the positive
        // button finishes the editor.
        a.onBackPressed()
        h.run(100)
        assertNull(grid(a))
        a.onBackPressed()
        assertTrue("Do You Wants to Quite Current Page Editor?" in AppLauncher.texts(a))
        getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        h.run(100)
        assertTrue(a.isFinishing)
    }

    @Test
    fun noShapesLeftFailedDownloadOtherStoresAndOffline() {
        // These stored rows have file paths that point at nothing, so their frames cannot load.
        ShapeLoader().insertShape(getApplication(), 101, "i", "f", "m")
        ShapeLoader().insertShape(getApplication(), 102, "i", "f", "m")
        val (h, a) = open(null)
        // a stored shape whose files cannot be loaded leaves the editor as it was
        fun row() = all(a.findViewById(R.id.recyclerViewShape)) { it.id == R.id.imgShape }
        // With the two stored shapes the row has four items, and index 2 is a stored one.
        h.waitUntil({ row().size == 4 }, 10000)
        row()[2].performClick()
        h.run(100)
        // The progress bar is hidden again after the failed load.
        assertEquals(View.GONE, a.findViewById<View>(R.id.progressBar).visibility)
        AdConfig.count = 3
        a.findViewById<View>(R.id.moreShapeView).performClick()
        // With both server shapes already held, More ends in a "No Shapes found" dialog.
        h.waitUntil({ "No Shapes found" in AppLauncher.texts(a) }, 10000)
        getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Shows a ShapeFragment with one item built from type, id and folder, taps that item, then
        // removes the fragment. This lets each tap path run without a server list.
        fun tap(type: Int, id: Int, dir: String) {
            val item = ShapeResponse.ShapeItem().apply { this.id = id; icon = "$dir/${id}_icon.png"; frames = "$dir/${id}_frame.png"; mask = "$dir/${id}_mask.png" }
            val f = ShapeFragment(null, false, type, arrayListOf(item), false, false)
            a.supportFragmentManager.beginTransaction().add(R.id.source_fragment, f).commitAllowingStateLoss()
            h.run(200)
            (all(f.view!!) { it.id == R.id.imageView }[0].parent as View).performClick()
            a.supportFragmentManager.beginTransaction().remove(f).commitAllowingStateLoss()
        }
        // Id 999 in the blur folder cannot be stored, so the save_error toast appears and the
        // stored list stays unchanged.
        tap(0, 999, "blur")
        assertEquals(a.getString(R.string.save_error), getTextOfLatestToast())
        assertEquals(listOf(101, 102), ShapeLoader().loadShapes(a).map { it.id })
        // Type 1 stores into DatabaseHelper's BW table and type 2 stores through PhotoShapeDao;
        // each table then holds just the tapped id.
        tap(1, 102, "blur")
        assertEquals(listOf(102), DatabaseHelper(a).load(DatabaseHelper.BW).map { it.id })
        tap(2, 201, "photo")
        assertEquals(listOf(201), PhotoShapeDao().getPhotoShapes(a).map { it.id })
        // Offline, More stops at the no-internet toast.
        shadowOf(a.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        a.findViewById<View>(R.id.moreShapeView).performClick()
        assertEquals(a.getString(R.string.no_internet_message), getTextOfLatestToast())
        // a save with no photo yet (offline: no ad) has nothing to write
        a.findViewById<View>(R.id.imgSave).performClick()
        h.run(300)
        assertEquals(a.getString(R.string.save_error), getTextOfLatestToast())
        // The editor stays on top because no viewer was started.
        assertTrue(h.top() === a)
    }
}
