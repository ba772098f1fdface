/*
 * Shows the image held in BitmapUtils.selectedBitmap and lets the user pick an effect category,
 * then a sub-effect whose filter config string is rendered through an ImageGLSurfaceView, with a
 * vertical bar setting the filter intensity. Two listeners drive the editing: effectListener picks
 * a category (index 0 clears the filter) and opens the sub-effect list, and subEffectListener
 * looks up filterConfig, renders it and shows the returned bitmap in myTouchView1. Saving starts
 * at imgSave and goes through showAdThenSave, where the shared AdConfig.count picks an ad network,
 * and then saveEditedPhoto and writeImageFile. The saved flag, reset in onImageSaved, keeps
 * repeated save calls from writing twice. onCreate must run first, because it builds
 * interstitialAd, the layout managers and the listeners that later code reads with !!.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.adsconfig.AdConfig
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.adapters.EffectAdapter
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.adapters.SubEffectAdapter
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.shape.EffectSelectionTracker
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.display.ScreenUtils
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.interfaces.EffectListeners
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.network.NetworkReceiver
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.AssetLoader
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.ActivityCallbacks
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.AdManager
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.BitmapUtils
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.FileUtils
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.FilterPresets
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.views.CustomRelativeLayout
import com.startapp.android.publish.adsCommon.StartAppAd

import java.io.File

import org.wysaid.view.ImageGLSurfaceView

class PhotoSaveActivity : BaseActivity(), View.OnClickListener, ActivityCallbacks.Callback {

    /**
     * Position in the category list; 0 is the entry that clears every effect.
     */
    private var selectedEffectIndex = 0
    /**
     * Position in the sub-effect list of the current category; 0 also clears the filter.
     */
    private var selectedSubIndex = 0
    /**
     * Taken from the "isShowStartApp" extra; when true a StartApp ad is shown on first creation.
     */
    private var showStartApp = false

    /**
     * Last intensity progress, on the bar's 0..250 scale; applyOpacity turns it into progress /
     * 100.
     */
    private var opacity = 250
    /**
     * Config string given to setFilterWithConfig; empty when no sub-effect is chosen, and
     * reapplied by applyOpacity whenever the intensity changes.
     */
    private var filterConfig = ""

    /**
     * Read from the "shareColor" extra, falling back to R.color.color_theme_album.
     */
    private var shareColor = 0

    /**
     * Only when fromFrames is false does this open ImageViewActivity for the saved file, using the
     * caller's request code. It then clears saved so that a later tap on imgSave writes a new
     * file.
     */
    override fun onImageSaved(activity: Activity, imgFilePath: String, fromFrames: Boolean, code: Int, showAd: Boolean) {
        if (!fromFrames) {
            val intent = Intent(activity.applicationContext, ImageViewActivity::class.java)
            intent.putExtra("fromFrames", true)
            intent.putExtra("imgFilePath", imgFilePath)
            intent.putExtra("shareColor", R.color.color_theme_photo_editor)
            intent.putExtra("orientation", 0)
            intent.putExtra("isShowStartApp", showAd)
            activity.startActivityForResult(intent, code)
            saved = false
        }
    }

    /**
     * Assigned in onCreate before any click can reach showAdThenSave; replaced by a fresh instance
     * each time an ad is closed.
     */
    private lateinit var interstitialAd: InterstitialAd

    /**
     * Only imgSave is handled; clicks from any other view do nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.imgSave -> showAdThenSave()
        }
    }


    /**
     * Request 100 is the FullScreenAdActivity launch in showAdThenSave; when it returns, the photo
     * is saved whatever the resultCode. Other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            100 -> {
                saveEditedPhoto(false)
            }
        }
    }

    // The shared ad counter decides which ad network is shown before the photo is saved.
    private fun showAdThenSave() {

        // Without a network every ad is skipped and the photo is saved at once.
        when {
            NetworkReceiver.isNetworkAvailable -> when {
                // shouldShowAd starts true, so the first save in this activity takes the Facebook
                // branch whatever the counter says; afterwards only count 1 leads here.
                AdConfig.count == 1 || shouldShowAd -> {
                    AdConfig.adLoader(this).showFacebookAd(object : InterstitialAdListener {
                        // Of these callbacks only e saves the photo and clears shouldShowAd; a, b,
                        // c and d do nothing.
                        override fun e(ad: Ad?) {
                            saveEditedPhoto(false)
                            if (shouldShowAd) shouldShowAd = false
                        }

                        override fun a(ad: Ad?) {

                        }

                        override fun d(ad: Ad?) {

                        }

                        override fun c(ad: Ad?) {

                        }

                        override fun b(ad: Ad?) {

                        }

                        override fun onError(ad: Ad?, adError: AdError?) {
                            // The failed ad has moved the counter on, and clearing the flag keeps
                            // the retry from taking this branch again.
                            if (shouldShowAd) shouldShowAd = false
                            showAdThenSave()
                        }
                    }, true)
                }
                // Counts 2 and 5 use the AdMob interstitial: it is shown if already loaded,
                // otherwise a load starts and onAdLoaded shows it once loading ends.
                AdConfig.count == 2 || AdConfig.count == 5 -> {
                    if (interstitialAd.isLoaded) interstitialAd.show()
                    else interstitialAd.loadAd(AdRequest.Builder().build())

                    interstitialAd.adListener = object : AdListener() {
                        override fun onAdLoaded() {
                            interstitialAd.show()
                        }

                        // Advances the counter, swaps in a new interstitial that starts preloading
                        // for the next turn, then saves; for example count 2 becomes 3, so the
                        // next save takes the no-ad branch.
                        override fun onAdClosed() {
                            AdConfig.count++
                            interstitialAd = InterstitialAd(this@PhotoSaveActivity).apply {
                                adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
                                loadAd(AdRequest.Builder().build())
                            }
                            saveEditedPhoto(false)
                        }

                        // On failure the counter moves on and the method runs again. Count 2
                        // becomes 3, which saves with no ad and moves to 4; count 5 becomes 6,
                        // which saves and wraps to 1.
                        override fun onAdFailedToLoad(errorCode: Int) {
                            AdConfig.count++
                            showAdThenSave()
                        }
                    }
                }
                // These counts save without an ad but pass true, which reaches
                // BitmapUtils.saveBitmap as its showStartApp argument. Count 3 moves to 4 and
                // count 6 wraps back to 1, so the counter cycles through 1..6.
                AdConfig.count == 3 || AdConfig.count == 6 -> {
                    when {
                        AdConfig.count == 3 -> AdConfig.count++
                        else -> AdConfig.count = 1
                    }
                    saveEditedPhoto(true)
                }
                else -> {
                    // Any other count (4, or values outside 1..6) advances and opens
                    // FullScreenAdActivity with request 100; onActivityResult then saves. With no
                    // full-screen ad the photo is saved at once.
                    AdConfig.count++
                    if (AdManager.fullScreenAd != null)
                        startActivityForResult(Intent(this, FullScreenAdActivity::class.java)
                                .putExtra("resultCode", 100), 100)
                    else saveEditedPhoto(false)
                }
            }
            else -> saveEditedPhoto(false)
        }
    }

    /**
     * Set true once saveBitmap returns normally; set false after an exception and in onImageSaved.
     */
    private var saved = false

    /**
     * Hides the opacity bar first so it is not part of the captured view. The saved flag makes
     * repeat calls (ad callbacks plus retries) write at most one file until onImageSaved resets
     * it.
     */
    private fun saveEditedPhoto(showOpen: Boolean) {
        (findViewById(R.id.layAdjustOpacity) as LinearLayout).visibility = View.GONE

        // When getSaveFile returns null nothing is written and saved keeps its value.
        FileUtils.getSaveFile(this)?.also(fun(it: File) {
            if (!saved) writeImageFile(it, false, showOpen)
        })
    }

    /**
     * Fixed request code handed to BitmapUtils.saveBitmap with every save.
     */
    private val requestCode = 104

    /**
     * Captures the photoView layout as a bitmap, crops it and stores it back into the shared
     * BitmapUtils.selectedBitmap, so that field holds the edited result from here on. imagePath is
     * updated after the try, whether or not the write succeeded.
     */
    private fun writeImageFile(file: File, onlyDraw: Boolean, showStartApp: Boolean) {
        val bm = (findViewById(R.id.photoView) as CustomRelativeLayout).captureBitmap()
        BitmapUtils.selectedBitmap = BitmapUtils.cropBitmap(bm)
        try {
            // The also block runs only when saveBitmap returns without throwing, so saved is true
            // only after a completed call.
            BitmapUtils.saveBitmap(this, file, BitmapUtils.selectedBitmap!!, onlyDraw, requestCode, showStartApp).also {
                saved = true
            }
        } catch (e: Exception) {
            // On any exception the user sees the save_error message and saved stays false, so the
            // next tap tries again.
            Toast.makeText(this, resources.getString(R.string.save_error), Toast.LENGTH_SHORT).show()
            saved = false
            e.printStackTrace()
        }
        imagePath = file.absolutePath
        // Removes the "bichooser" folder under the external storage root after every attempt.
        BitmapUtils.deleteDirectory(File(Environment.getExternalStorageDirectory().toString() + "/bichooser"))
    }

    /**
     * Holds the "imgFilePath" extra; onCreate sets up the image and GL views only when it is not
     * empty.
     */
    private var imagePath = ""

    /**
     * Order matters here: the layout is inflated before any findViewById, extras are read before
     * the ad and image setup that depend on them, and listeners and layout managers are all set
     * before the method returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_save)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        screenWidth = ScreenUtils.getScreenWidth(this)
        screenHeight = ScreenUtils.getScreenHeight(this)

        try {
            // Any missing extras make !! throw, which is caught; the reads after the failing one
            // are skipped and their fields keep their defaults, so an empty imagePath skips the
            // image setup below.
            openedFromFrames = intent.extras!!.getBoolean("fromFrames", false)
            imagePath = intent.extras!!.getString("imgFilePath")
            shareColor = intent.extras!!.getInt("shareColor", R.color.color_theme_album)
            showStartApp = intent.extras!!.getBoolean("isShowStartApp", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Checking savedInstanceState shows the StartApp ad only on first creation, not when the
        // activity is recreated.
        if (savedInstanceState == null && showStartApp) {
            AdConfig.adLoader(this).showStartAppAd(StartAppAd.AdMode.AUTOMATIC)
        }

        // interstitialAd is built whatever the connection, since the counter-2/5 branch can be
        // reached once connectivity returns after creation; it preloads only when online.
        interstitialAd = InterstitialAd(this).apply {
            adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        }
        if (NetworkReceiver.isNetworkAvailable) {
            interstitialAd.loadAd(AdRequest.Builder().build())
        }


        (findViewById(R.id.adjustOpacity) as VerticalSeekBar).max = 250
        (findViewById(R.id.adjustOpacity) as VerticalSeekBar).progress = 125
        (findViewById(R.id.adjustOpacity) as VerticalSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Dragging does nothing by itself; the intensity is applied only when the finger lifts
            // off the bar.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // seekBar is dereferenced with !!, so this expects the framework to pass the bar.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                applyOpacity(seekBar!!.progress)
            }
        })

        (findViewById(R.id.relSnackBar) as RelativeLayout?)?.setOnTouchListener { v, ev ->
            val y = ev.y
            // Maps the touch height onto the bar's range: progress = y / screenHeight * max, with
            // 0 raised to 1. For example y = 1000 on a 2000 px screen with max 250 gives 125.
            val progress = (y / screenHeight.toFloat() * (findViewById(R.id.adjustOpacity) as VerticalSeekBar).max.toFloat()).toInt().let { if (it == 0) 1 else it }
            (findViewById(R.id.adjustOpacity) as VerticalSeekBar).progress = progress

            // Every touch event moves the bar, but the filter is rendered again only on ACTION_UP.
            when (ev.actionMasked and ev.action) {
                MotionEvent.ACTION_UP -> applyOpacity(progress)
                else -> {
                }
            }

            // Returning true consumes each event, so the touches do not reach views underneath.
            return@setOnTouchListener true
        }

        // Set up before any adapter exists, because showEffectList passes it to EffectAdapter with
        // !!.
        effectListener = object : EffectListeners.EffectSelectListener {
            override fun onEffectSelected(index: Int) {
                when {
                    // Keeps the chosen item away from the list edges: if the last visible position
                    // is 7, tapping 7 (greater than 6) scrolls to 8; if the first visible is 3,
                    // tapping 3 (less than 4) scrolls to 2.
                    index > effectLayoutManager!!.findLastVisibleItemPosition() - 1 -> (findViewById(R.id.recyclerViewEffect) as RecyclerView).layoutManager.scrollToPosition(effectLayoutManager!!.findLastVisibleItemPosition() + 1)
                    index < effectLayoutManager!!.findFirstVisibleItemPosition() + 1 -> (findViewById(R.id.recyclerViewEffect) as RecyclerView).layoutManager.scrollToPosition(effectLayoutManager!!.findFirstVisibleItemPosition() - 1)
                }

                selectedEffectIndex = index

                // Index 0 resets the category, the sub-effect, both adapter previews and the
                // filter, then renders with an empty config. Any other index opens that category's
                // sub-effect list.
                if (selectedEffectIndex == 0) {
                    EffectSelectionTracker.track(0)
                    selectedSubIndex = 0
                    EffectAdapter.setPreview(null)
                    SubEffectAdapter.setPreview(null)

                    filterConfig = ""
                    (findViewById(R.id.imageGlSurfaceView) as ImageGLSurfaceView).post {
                        (findViewById(R.id.imageGlSurfaceView) as ImageGLSurfaceView).setFilterWithConfig(filterConfig)
                        (findViewById(R.id.imageGlSurfaceView) as ImageGLSurfaceView).a(object : ImageGLSurfaceView.c_2 {
                            // The bitmap handed to this callback becomes the new baseBitmap and
                            // the image shown, after which the progress bar is hidden.
                            override fun a(b: Bitmap?) {
                                runOnUiThread {
                                    filterConfig = ""
                                    baseBitmap = b
                                    (findViewById(R.id.myTouchView1) as ImageView).setImageBitmap(b)
                                    (findViewById(R.id.progressBar) as ProgressBar).visibility = View.GONE
                                }
                            }
                        })
                    }
                } else showSubEffectList()
            }
        }

        // Shows the progress bar first; it stays visible until the render callback below hides it.
        subEffectListener = object : EffectListeners.EffectSelectListener {
            override fun onEffectSelected(index: Int) {
                (findViewById(R.id.progressBar) as ProgressBar).visibility = View.VISIBLE

                when {
                    index > subEffectLayoutManager!!.findLastVisibleItemPosition() - 1 -> (findViewById(R.id.recyclerViewEffectSub) as RecyclerView).layoutManager.scrollToPosition(subEffectLayoutManager!!.findLastVisibleItemPosition() + 1)
                    index < subEffectLayoutManager!!.findFirstVisibleItemPosition() + 1 -> (findViewById(R.id.recyclerViewEffectSub) as RecyclerView).layoutManager.scrollToPosition(subEffectLayoutManager!!.findFirstVisibleItemPosition() - 1)
                }

                // Tracks the current category index each time a sub-effect is picked.
                EffectSelectionTracker.track(selectedEffectIndex)

                selectedSubIndex = index

                // Sub-index 0 hides the intensity bar, saves the current EffectAdapter preview as
                // its last preview and then clears it.
                if (index == 0) {
                    filterConfig = ""

                    (findViewById(R.id.layAdjustOpacity) as LinearLayout).visibility = View.GONE
                    EffectAdapter.setLastPreview(EffectAdapter.previewOf())
                    EffectAdapter.setPreview(null)

                    SubEffectAdapter.setPreview(null)
                } else {
                    (findViewById(R.id.layAdjustOpacity) as LinearLayout).visibility = View.VISIBLE
                    // Each new sub-effect starts at 125, the midpoint of the bar's 250 range,
                    // which gives intensity 1.25 once applyOpacity runs.
                    opacity = 125
                    (findViewById(R.id.adjustOpacity) as VerticalSeekBar).progress = opacity

                    // Restores the category preview that a previous sub-index 0 stored, if there
                    // is one.
                    if (EffectAdapter.lastPreview() != null) {
                        EffectAdapter.setPreview(EffectAdapter.lastPreview())
                    } else {
                        EffectAdapter.setLastPreview(null)
                    }

                    // Two-step lookup: categoryIds gives, for this category and sub-index, a
                    // position in FilterPresets.filterNames(), and the name found there becomes
                    // the config.
                    filterConfig = FilterPresets.filterNames()[AssetLoader.categoryIds[selectedEffectIndex][index]]
                }

                (findViewById(R.id.imageGlSurfaceView) as ImageGLSurfaceView).post {
                    (findViewById(R.id.imageGlSurfaceView) as ImageGLSurfaceView).setFilterWithConfig(filterConfig)
                    (findViewById(R.id.imageGlSurfaceView) as ImageGLSurfaceView).a(object : ImageGLSurfaceView.c_2 {
                        override fun a(b: Bitmap?) {
                            runOnUiThread {
                                (findViewById(R.id.myTouchView1) as ImageView).setImageBitmap(b)
                                // filteredBitmap always takes the latest render; baseBitmap
                                // changes only for sub-index 0, so it keeps the image without a
                                // filter.
                                filteredBitmap = b
                                if (index == 0) baseBitmap = b
                                (findViewById(R.id.progressBar) as ProgressBar).visibility = View.GONE
                            }
                        }
                    })
                }
            }
        }

        (findViewById(R.id.progressBar) as ProgressBar).visibility = View.GONE

        // The image comes from the shared BitmapUtils.selectedBitmap, not from the file at
        // imagePath, and is shown at scale 1.
        if (!imagePath.isEmpty()) {
            baseBitmap = BitmapUtils.selectedBitmap

            (findViewById(R.id.myTouchView1) as ImageView).setImageBitmap(baseBitmap)
            (findViewById(R.id.myTouchView1) as ImageView).scaleX = 1f
            (findViewById(R.id.myTouchView1) as ImageView).scaleY = 1f
            (findViewById(R.id.myTouchView1) as ImageView).invalidate()

            (findViewById(R.id.imageGlSurfaceView) as ImageGLSurfaceView).setDisplayMode(ImageGLSurfaceView.a_2.DISPLAY_ASPECT_FIT)
            (findViewById(R.id.imageGlSurfaceViewEffect) as ImageGLSurfaceView).setDisplayMode(ImageGLSurfaceView.a_2.DISPLAY_ASPECT_FIT)

            (findViewById(R.id.imageGlSurfaceView) as ImageGLSurfaceView).setSurfaceCreatedCallback(object : ImageGLSurfaceView.b_2 {
                // When its surface exists, the main GL view is made fully transparent and given
                // baseBitmap with the first preset. Its renders come back through callbacks and
                // are shown in myTouchView1.
                override fun a() {
                    runOnUiThread { (findViewById(R.id.imageGlSurfaceView) as ImageGLSurfaceView).alpha = 0f }

                    (findViewById(R.id.imageGlSurfaceView) as ImageGLSurfaceView).setImageBitmap(baseBitmap)
                    (findViewById(R.id.imageGlSurfaceView) as ImageGLSurfaceView).setFilterWithConfig(FilterPresets.filterNames()[0])
                }
            })

            (findViewById(R.id.imageGlSurfaceViewEffect) as ImageGLSurfaceView).setSurfaceCreatedCallback(object : ImageGLSurfaceView.b_2 {
                // The second GL view gets baseBitmap scaled through BitmapUtils.scale with 320 and
                // is also hidden. The effect list is built only from here, so the adapters receive
                // this view after its surface is ready.
                override fun a() {
                    runOnUiThread {
                        (findViewById(R.id.imageGlSurfaceViewEffect) as ImageGLSurfaceView).setImageBitmap(BitmapUtils.scale(baseBitmap!!, 320))
                        (findViewById(R.id.imageGlSurfaceViewEffect) as ImageGLSurfaceView).setFilterWithConfig(FilterPresets.filterNames()[0])
                        (findViewById(R.id.imageGlSurfaceViewEffect) as ImageGLSurfaceView).alpha = 0f
                        showEffectList()
                    }
                }
            })
        }

        // Both lists scroll horizontally; the selection listeners read these managers with !!, so
        // they are set here before any item can be chosen.
        effectLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        subEffectLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        (findViewById(R.id.recyclerViewEffect) as RecyclerView?)?.setLayoutManager(effectLayoutManager)
        (findViewById(R.id.recyclerViewEffectSub) as RecyclerView?)?.setLayoutManager(subEffectLayoutManager)

        (findViewById(R.id.layAdjustOpacity) as LinearLayout?)?.visibility = View.GONE

        (findViewById(R.id.imgSave) as Button).setOnClickListener(this)
    }

    /**
     * Filled from ScreenUtils in onCreate; screenHeight scales the touch-to-progress mapping.
     */
    private var screenWidth = 0
    private var screenHeight = 0

    /**
     * When either index is 0 the whole selection drops back to 0/0 and is tracked as 0; otherwise
     * the chosen category and sub-effect stay. A new EffectAdapter is attached on each call.
     */
    private fun showEffectList() {

        if (selectedSubIndex == 0 || selectedEffectIndex == 0) {
            EffectSelectionTracker.track(0)
            selectedEffectIndex = 0
            selectedSubIndex = 0
        }

        (findViewById(R.id.layoutEffect) as LinearLayout).visibility = View.VISIBLE

        (findViewById(R.id.recyclerViewEffect) as RecyclerView).setAdapter(EffectAdapter(this, findViewById(R.id.imageGlSurfaceViewEffect) as ImageGLSurfaceView, effectListener!!))
    }

    /**
     * Holds the "fromFrames" extra read in onCreate.
     */
    private var openedFromFrames = false

    /**
     * Swaps the category panel for the sub-effect panel and builds a new SubEffectAdapter for
     * selectedEffectIndex; onBackPressed swaps them back.
     */
    private fun showSubEffectList() {
        (findViewById(R.id.layoutEffect) as LinearLayout).visibility = View.GONE

        (findViewById(R.id.layoutEffectSub) as LinearLayout).visibility = View.VISIBLE

        (findViewById(R.id.recyclerViewEffectSub) as RecyclerView).setAdapter(SubEffectAdapter(this, selectedEffectIndex, findViewById(R.id.imageGlSurfaceViewEffect) as ImageGLSurfaceView, subEffectListener!!))
    }

    private var effectLayoutManager: LinearLayoutManager? = null
    private var subEffectLayoutManager: LinearLayoutManager? = null

    /**
     * Both are set in onCreate and are non-null after it; the adapters receive them through !!.
     */
    private var effectListener: EffectListeners.EffectSelectListener? = null
    private var subEffectListener: EffectListeners.EffectSelectListener? = null

    /**
     * Progress 0 is raised to 1, and the intensity is progress / 100: 125 gives 1.25, 250 gives
     * 2.5 and 1 gives 0.01. The filter config is set again before the intensity, and the GL view's
     * alpha is kept at 0, so the result appears only in myTouchView1.
     */
    private fun applyOpacity(progress: Int) {
        var b = progress
        if (b == 0) b = 1

        val alpha = b / 100.0f

        opacity = b

        (findViewById(R.id.imageGlSurfaceView) as ImageGLSurfaceView?)!!.alpha = 0f

        (findViewById(R.id.imageGlSurfaceView) as ImageGLSurfaceView?)!!.post {
            (findViewById(R.id.imageGlSurfaceView) as ImageGLSurfaceView?)!!.alpha = 0f

            (findViewById(R.id.imageGlSurfaceView) as ImageGLSurfaceView?)!!.setFilterWithConfig(filterConfig)
            if (alpha != 0f) (findViewById(R.id.imageGlSurfaceView) as ImageGLSurfaceView?)!!.setFilterIntensity(alpha)
            (findViewById(R.id.imageGlSurfaceView) as ImageGLSurfaceView?)!!.a(object : ImageGLSurfaceView.c_2 {
                override fun a(b: Bitmap?) {
                    (findViewById(R.id.imageGlSurfaceView) as ImageGLSurfaceView?)!!.alpha = 0f

                    runOnUiThread {
                        (findViewById(R.id.imageGlSurfaceView) as ImageGLSurfaceView?)!!.alpha = 0f
                        // The intensity render replaces filteredBitmap but leaves baseBitmap
                        // unchanged.
                        filteredBitmap = b
                        (findViewById(R.id.myTouchView1) as ImageView).setImageBitmap(b)

                        (findViewById(R.id.progressBar) as ProgressBar).visibility = View.GONE
                    }
                }
            })
        }
    }

    /**
     * Clears the previews and positions kept on the EffectAdapter and SubEffectAdapter classes,
     * state that outlives this activity instance.
     */
    private fun resetState() {
        SubEffectAdapter.setPreview(null)
        SubEffectAdapter.setPosition(0)
        SubEffectAdapter.setSubPosition(0)
        EffectAdapter.setPreview(null)
    }

    /**
     * baseBitmap is the image without a filter used as render input; filteredBitmap is the latest
     * filtered render.
     */
    private var baseBitmap: Bitmap? = null
    private var filteredBitmap: Bitmap? = null

    /**
     * True until the first Facebook ad attempt finishes or fails, forcing that branch for the
     * first save.
     */
    private var shouldShowAd = true

    /**
     * While the sub-effect list is shown, back returns to the category list and hides the
     * intensity bar instead of leaving.
     */
    override fun onBackPressed() {
        if ((findViewById(R.id.layoutEffectSub) as LinearLayout).visibility == View.VISIBLE) {
            (findViewById(R.id.layoutEffectSub) as LinearLayout).visibility = View.GONE
            (findViewById(R.id.layAdjustOpacity) as LinearLayout?)!!.visibility = View.GONE
            showEffectList()
        } else {
            // From the category list, back asks for confirmation before closing the editor.
            val builder = AlertDialog.Builder(this)
            builder.setMessage("Do You Wants to Quite Current Page Editor?")
            builder.setPositiveButton("Yes", object : DialogInterface.OnClickListener {
                override fun onClick(dialogInterface: DialogInterface, i: Int) {
                    System.gc()
                    // The shared adapter state is cleared before finish, so the next editor opened
                    // starts with no previews or positions.
                    resetState()
                    dialogInterface.dismiss()
                    finish()
                }
            })
            // The "No" button only closes the dialog and leaves the editor as it was.
            builder.setNegativeButton("No", DismissDialogListener)
            builder.show()
        }
    }
}
