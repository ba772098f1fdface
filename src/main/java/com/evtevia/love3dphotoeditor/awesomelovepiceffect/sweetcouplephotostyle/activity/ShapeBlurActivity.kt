/*
 * Runs a blur-shape photo editor: a chosen photo is squared, blurred and handed with a shape frame
 * and alpha mask to a MotionImageView. The user swaps shapes from a horizontal list or a
 * downloaded shape fragment, then saves the composed result. Start-up loads the first frame and
 * mask, initMotionViewDeferred fills the list, and after a delay setupMotionView places the photo;
 * with no selected photo the no-image panel leads through the source dialog, permissions, the
 * image chooser and the cropper back into onActivityResult. The more-shapes and save buttons both
 * pass an ad step driven by the shared AdConfig.count before fetchShapes or saveImage runs, and
 * full-screen ads return through request codes 100 and 200.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.gson.Gson
import com.kbeanie.imagechooser.api.ChosenImage
import com.kbeanie.imagechooser.api.ChosenImages
import com.kbeanie.imagechooser.api.ImageChooserListener
import com.kbeanie.imagechooser.api.ImageChooserManager
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.adsconfig.AdConfig
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.adapters.ShapeAdapter
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.api.ApiService
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.api.RetrofitClient
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.db.ShapeLoader
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.AssetLoader
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.ShapeResponse
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.display.ScreenUtils
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.shape.ShapeFragment
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.listeners.ShapeCallback
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.network.NetworkReceiver
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.ActivityCallbacks
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.AdManager
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.AlertDialogHelper
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.BitmapUtils
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.BlurHelper
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.FileUtils
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.NoDataAlert
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.PermissionHelper
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.views.MotionImageView
import com.recyclerview.decoration.spacing.SpacingItemDecoration
import com.startapp.android.publish.adsCommon.StartAppAd
import com.theartofdev.edmodo.cropper.CropImage
import id.zelory.compressor.Compressor
import kotlinx.android.synthetic.main.activity_image_shape.*
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.util.ArrayList

/**
 * Acts as its own click listener, image-chooser listener and save callback, and passes itself to
 * ImageChooserManager and BitmapUtils.saveBitmap, so their results come back into this instance.
 */
class ShapeBlurActivity : AppCompatActivity(), View.OnClickListener, ImageChooserListener, ActivityCallbacks.Callback {
    /**
     * Created once in onCreate and handed to both ShapeAdapter and ShapeFragment, so a pick from
     * either list runs the same onShapeSelected code.
     */
    private var shapeListener: ShapeCallback? = null
    private lateinit var motionView: MotionImageView
    /**
     * True from a started save until onImageSaved runs; while true, saveImage skips building and
     * writing a new bitmap, so repeated taps do not start a second write.
     */
    private var saving = false

    private var shapeFragment: ShapeFragment? = null
    /**
     * Guards showShapeChooser against adding a second ShapeFragment; cleared whenever the fragment
     * is removed on a shape pick or on Back.
     */
    private var shapeFragmentShown = false

    /**
     * Path returned by ImageChooserManager.choose(); kept in the saved-state bundle under "orig"
     * so initImagePicker can hand it to a new manager if the activity was recreated meanwhile.
     */
    private var original_path: String? = null
    private var imagePicker: ImageChooserManager? = null
    /**
     * 291 for gallery, 294 for camera; set before choose() and matched against the request code in
     * onActivityResult.
     */
    private var chooser_type = 0
    private var originalBitmap: Bitmap? = null
    private var blurredBitmap: Bitmap? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Alpha-only copy of the current mask made with extractAlpha; the crop path in
     * onActivityResult reuses it together with frameBitmap.
     */
    private var maskBitmap: Bitmap? = null
    private var frameBitmap: Bitmap? = null
    private lateinit var squareBitmap: Bitmap
    /**
     * Screen width in pixels, passed to getSquareBitmap as the target size.
     */
    private var squareSize = 0
    private var screenHeight = 0
    private val TAG = "ShapeBlurActivity"
    /**
     * Starts true so the first save on this screen goes to the Facebook branch whatever the
     * counter is; turned off once that ad reports back either way.
     */
    private var adAllowed = true

    /**
     * Called after a save with the written path: hides the spinner, opens ImageViewActivity with
     * the file and the showAd flag under requestCode, and clears saving so another save can run.
     */
    override fun onImageSaved(activity: Activity, imgFilePath: String, status: Boolean, requestCode: Int, showAd: Boolean) {
        // runOnUiThread runs the block on the main thread, so the views can be touched whichever
        // thread reports the save.
        runOnUiThread {
            progressBar!!.visibility = View.GONE
            Toast.makeText(activity, activity.resources.getString(R.string.save_image), Toast.LENGTH_SHORT).show()
        }

        val intent = Intent(activity.applicationContext, ImageViewActivity::class.java)
        intent.putExtra("fromFrames", true)
        intent.putExtra("imgFilePath", imgFilePath)
        intent.putExtra("shareColor", R.color.color_theme_3d_shape)
        intent.putExtra("orientation", 1)
        intent.putExtra("isShowStartApp", showAd)
        intent.putExtra("shapeCatPos", 0)
        activity.startActivityForResult(intent, requestCode)
        saving = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_shape)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // squareSize and screenHeight feed the layout math in setupMotionView and in the crop
        // path.
        squareSize = ScreenUtils.getScreenWidth(this@ShapeBlurActivity)
        screenHeight = ScreenUtils.getScreenHeight(this@ShapeBlurActivity)

        // Restores chooser type and path so a picker result delivered after recreation can still
        // be submitted.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("chooser_type")) {
                chooser_type = savedInstanceState.getInt("chooser_type")
            }
            if (savedInstanceState.containsKey("orig")) {
                original_path = savedInstanceState.getString("orig")
            }
        }

        progressBar!!.visibility = View.GONE

        imgSave!!.setOnClickListener(this@ShapeBlurActivity)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            imgSave.setBackgroundColor(resources.getColor(R.color.color_theme_3d_shape, null))
        } else {
            imgSave.setBackgroundColor(resources.getColor(R.color.color_theme_3d_shape))
        }
        txtConnection!!.text = resources.getText(R.string.enable_connection)
        txtConnection!!.visibility = View.GONE
        relNoImage.visibility = View.GONE
        relNoImage.setOnClickListener(this@ShapeBlurActivity)

        // One MotionImageView is reused for every photo and shape; it is attached to viewMotion
        // only in setupMotionView or the crop path.
        motionView = MotionImageView(this@ShapeBlurActivity)

        layoutManager = LinearLayoutManager(this@ShapeBlurActivity, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewShape.layoutManager = layoutManager
        val itemDecoration = SpacingItemDecoration()
        itemDecoration.setSpacing(5)
        recyclerViewShape.a(itemDecoration)

        // Runs when a shape is picked in ShapeAdapter or ShapeFragment; both images are loaded
        // synchronously, and an OutOfMemoryError or other failure only leaves that local bitmap
        // null.
        shapeListener = object : ShapeCallback {
            override fun onShapeSelected(shapeFramePath: String, shapeMaskPath: String) {
                progressBar!!.visibility = View.VISIBLE
                var maskBitmap: Bitmap? = null
                var frameBitmap: Bitmap? = null

                try {
                    frameBitmap = ImageLoader.getInstance().loadImageSync(shapeFramePath)
                } catch (e1: OutOfMemoryError) {
                    e1.printStackTrace()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }

                try {
                    maskBitmap = ImageLoader.getInstance().loadImageSync(shapeMaskPath)
                } catch (e1: OutOfMemoryError) {
                    e1.printStackTrace()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }

                if (frameBitmap != null && maskBitmap != null) {
                    // The fields are replaced only when both loads succeed, so a failed pick keeps
                    // the previous frame and mask that the crop path depends on.
                    this@ShapeBlurActivity.maskBitmap = maskBitmap.extractAlpha()
                    this@ShapeBlurActivity.frameBitmap = frameBitmap

                    motionView.setShape(this@ShapeBlurActivity.maskBitmap!!, this@ShapeBlurActivity.frameBitmap!!)
                    motionView.invalidate()
                }

                // The fragment is closed even when loading failed, and shapeFragmentShown is
                // cleared so showShapeChooser can add it again later.
                if (shapeFragment != null) {
                    if (shapeFragment!!.isVisible) {
                        supportFragmentManager.beginTransaction().remove(shapeFragment!!).commitAllowingStateLoss()
                        shapeFragmentShown = false
                    }
                }

                // A shape whose frame or mask failed to load leaves the editor as it was.
                if (frameBitmap != null && maskBitmap != null) {
                    // Rebuilds the shape list and, 500 ms later, re-runs setupMotionView with the
                    // new frame and raw mask, which derives the alpha mask again.
                    initMotionViewDeferred(frameBitmap, maskBitmap)
                } else {
                    progressBar!!.visibility = View.GONE
                }
            }
        }

        moreShapeView.setOnClickListener(this@ShapeBlurActivity)

        // Kept outside the listeners so the inner callback can check both results together.
        var loadedFrame: Bitmap? = null
        var loadedMask: Bitmap? = null

        // The first frame and mask are loaded one after the other before the editor is set up
        BitmapUtils.loadImage(AssetLoader.blurFrames[0], object : SimpleImageLoadingListener() {
            override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                loadedFrame = loadedImage

                BitmapUtils.loadImage(AssetLoader.blurMasks[0], object : SimpleImageLoadingListener() {
                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                        loadedMask = loadedImage

                        // If either image comes back null, or a load never completes, nothing
                        // further happens: no list is built and no photo is placed.
                        if (loadedFrame != null && loadedMask != null) {
                            initMotionViewDeferred(loadedFrame!!, loadedMask!!)
                        }
                    }
                }, false)
            }
        }, false)
    }

    /**
     * Puts the shared selected photo into the editor: squares it with getSquareBitmap, blurs a
     * copy through BlurHelper with 20, hands photo, mask, frame and blur to motionView, sizes
     * viewMotion to the square and sets its vertical position. With no BitmapUtils.selectedBitmap
     * it shows the no-image panel instead, which starts the pick flow.
     */
    private fun setupMotionView(shapeFrame: Bitmap, shapeMask: Bitmap) {

        maskBitmap = shapeMask.extractAlpha()
        frameBitmap = shapeFrame

        if (BitmapUtils.selectedBitmap != null) {
            originalBitmap = BitmapUtils.selectedBitmap
            squareBitmap = BitmapUtils.getSquareBitmap(BitmapUtils.selectedBitmap!!, squareSize)
            blurredBitmap = BlurHelper.blur(squareBitmap, 20)

            viewMotion.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val mbitmapWidth = squareBitmap.width
            val mbitmapHeight = squareBitmap.height

            motionView.setup(squareBitmap, maskBitmap!!, frameBitmap!!, blurredBitmap!!, null)

            val p = RelativeLayoutParams(mbitmapWidth, mbitmapHeight)
            viewMotion.layoutParams = p
            viewMotion.x = 0.0f

            // shr 1 halves the free height, rounding down. Example: screen 1920, bar 300, bitmap
            // 1080 gives (1920 - 300 - 1080) shr 1 = 270, so the photo sits 270 px from the top.
            val magicPad = ((screenHeight - bottomView.height - mbitmapHeight) shr 1)
            var postY = magicPad.toFloat()

            // Center the image above the bottom bar, or pin it to the top when it does not fit
            if (postY < 0) {
                // Example: a 1800 px bitmap on the same screen gives -90; since 1920 is not below
                // 1800, y becomes (1920 - 300) shr 1 = 810. Only a bitmap taller than the screen
                // gets 0.
                if (screenHeight < mbitmapHeight) {
                    postY = 0f
                } else {
                    val pad = ((screenHeight - bottomView.height) shr 1)
                    postY = pad.toFloat()
                }
            }
            viewMotion.y = postY

            try {
                // When motionView already sits in viewMotion, as after a shape pick, addView
                // throws IllegalStateException and the empty catch leaves the existing child in
                // place.
                viewMotion.addView(motionView)
            } catch (ignored: Exception) {
            }

            progressBar!!.visibility = View.GONE

        } else {

            relNoImage.visibility = View.VISIBLE

        }
    }

    /**
     * Routes results by request code: 100 and 200 come back from FullScreenAdActivity and go on to
     * shapes or saving whatever the result code; 291 and 294 are chooser results; the crop result
     * finally loads the photo.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.i(TAG, "Chooser Type: " + chooser_type)
        if (requestCode == 100) {
            fetchShapes(false)
        } else if (requestCode == 200) {
            saveImage(false)
        } else if (resultCode == Activity.RESULT_OK && (requestCode == 291 || requestCode == 294)) {
            // The manager is gone if the activity was recreated; initImagePicker rebuilds it from
            // the restored chooser_type and original_path.
            if (imagePicker == null) {
                initImagePicker()
            }
            // The chooser reports back through onImageChosen, which starts the cropper whose
            // result returns to this method.
            imagePicker!!.submit(requestCode, data)
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = result.b()
                // The cropped file is compressed into a bitmap and stored in the shared
                // BitmapUtils.selectedBitmap, which setupMotionView also reads.
                BitmapUtils.selectedBitmap = Compressor(this).compressToBitmap(File(resultUri.path))
                if (BitmapUtils.selectedBitmap != null) {
                    // Removed first so the addView below attaches the view again instead of
                    // throwing.
                    viewMotion.removeView(motionView)
                    originalBitmap = BitmapUtils.selectedBitmap
                    squareBitmap = BitmapUtils.getSquareBitmap(BitmapUtils.selectedBitmap!!, squareSize)
                    blurredBitmap = BlurHelper.blur(squareBitmap, 20)

                    viewMotion.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                    val mbitmapWidth = squareBitmap.width
                    val mbitmapHeight = squareBitmap.height

                    // Relies on maskBitmap and frameBitmap having been set earlier by
                    // setupMotionView or a shape pick.
                    motionView.setup(squareBitmap, maskBitmap!!, frameBitmap!!, blurredBitmap!!, null)

                    val p = RelativeLayoutParams(mbitmapWidth, mbitmapHeight)
                    viewMotion.layoutParams = p
                    viewMotion.x = 0.0f

                    val magicPad = ((screenHeight - bottomView.height - mbitmapHeight) shr 1)
                    var postY = magicPad.toFloat()

                    // Unlike setupMotionView, any negative offset here becomes the centre of the
                    // space above the bar, with no case for a photo taller than the screen.
                    if (postY < 0) {
                        val pad = ((screenHeight - bottomView.height) shr 1)
                        postY = pad.toFloat()
                    }
                    Log.e("!!! postY2 = ", java.lang.Float.toString(postY))
                    viewMotion.y = postY

                    try {
                        viewMotion.addView(motionView)
                    } catch (ignored: Exception) {
                    }

                } else {
                    relNoImage.visibility = View.VISIBLE
                }
            }
        }
    }

    //----------------------------------------------------------------------------------------

    private fun initImagePicker() {
        // reinitialize receives the path stored when choose() ran, so a manager built later can
        // accept that pick's result.
        imagePicker = ImageChooserManager(this, chooser_type, false)
        imagePicker!!.setImageChooserListener(this)
        imagePicker!!.reinitialize(original_path)
    }

    /**
     * Shows the spinner and bottom bar, rebuilds the shape list from locally stored shapes plus
     * the bundled blur icons, frames and masks, then posts setupMotionView 500 ms later. A view's
     * height reads 0 until it has been laid out, and setupMotionView uses bottomView.height, which
     * was only just made visible; the delay leaves time for layout. Each call, including every
     * shape pick, replaces the adapter.
     */
    private fun initMotionViewDeferred(shapeFrame: Bitmap, shapeMask: Bitmap) {
        try {
            progressBar!!.visibility = View.VISIBLE
        } catch (e: Exception) {

        }

        bottomView!!.visibility = View.VISIBLE

        val shapes = ShapeLoader().loadShapes(this)

        val thumbs = AssetLoader.blurIcons
        val frames = AssetLoader.blurFrames
        val masks = AssetLoader.blurMasks

        val shapeAdapter = ShapeAdapter(this, R.drawable.shape_blur_stroke_visible, 0, shapes, thumbs, frames, masks, shapeListener!!)

        recyclerViewShape.adapter = shapeAdapter

        // Handler() binds to the looper of the calling thread, so setupMotionView runs on that
        // thread.
        val handler = Handler()
        handler.postDelayed(Runnable { setupMotionView(shapeFrame, shapeMask) }, 500)
    }

    //------------------------------------------------------------------------------------------

    private fun showImageSourceDialog() {
        val items =
            arrayOf<CharSequence>("Take Photo", "Choose from Image")

        val builder = AlertDialog.Builder(this@ShapeBlurActivity)

        builder.setItems(items) { _, item ->
            if (item != 0) {
                PermissionHelper.requestStoragePermission(this@ShapeBlurActivity, relSnackBar!!, getString(R.string.permission_read_external_storage_rationale), object : PermissionHelper.RationaleCallback {
                    override fun onGranted() {
                        pickFromGallery()
                    }
                })
            } else {
                // The camera needs storage access as well to write the captured picture
                PermissionHelper.requestCameraPermission(this@ShapeBlurActivity, relSnackBar!!, getString(R.string.permission_camera_rationale), object : PermissionHelper.RationaleCallback {
                    override fun onGranted() {
                        PermissionHelper.requestStoragePermission(this@ShapeBlurActivity, relSnackBar!!, getString(R.string.permission_read_external_storage_rationale), object : PermissionHelper.RationaleCallback {
                            override fun onGranted() {
                                takePhoto()
                            }
                        })
                    }
                })
            }
        }

        builder.show()
    }

    /**
     * Back first closes a visible ShapeFragment and stops there; otherwise it asks for
     * confirmation and, on Yes, clears the image view held by ShapeAdapter.shapeAdapterHolder
     * before finishing.
     */
    override fun onBackPressed() {

        if (shapeFragment != null) {
            if (shapeFragment!!.isVisible) {
                supportFragmentManager.beginTransaction().remove(shapeFragment!!).commitAllowingStateLoss()
                shapeFragmentShown = false
                return
            }
        }

        val alertDialogBuilder = AlertDialog.Builder(this@ShapeBlurActivity)

        alertDialogBuilder.setMessage("Do You Wants to Quite Current Page Editor?")
        alertDialogBuilder.setPositiveButton("Yes") { dialog, _ ->

            System.gc()
            dialog.dismiss()
            ShapeAdapter.shapeAdapterHolder.setSavedImageView(null)
            finish()

        }
        alertDialogBuilder.setNegativeButton("No") { dialog, _ ->
            dialog.dismiss()
        }

        alertDialogBuilder.show()
    }

    /**
     * Saves the two values initImagePicker needs to rebuild the chooser manager after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("chooser_type", chooser_type)
        outState.putString("orig", original_path)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState != null && savedInstanceState.containsKey("chooser_type")) {
            chooser_type = savedInstanceState.getInt("chooser_type")
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("activity_result_over")) {
            original_path = savedInstanceState.getString("orig")
        }
    }

    /**
     * Builds a fresh camera manager with type 294 and starts it; the returned path is kept so the
     * result can be submitted later. If choose() throws, original_path keeps its previous value.
     */
    private fun takePhoto() {
        chooser_type = 294
        imagePicker = ImageChooserManager(this, chooser_type, false)
        imagePicker!!.setImageChooserListener(this)
        try {
            original_path = imagePicker!!.choose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same as takePhoto with type 291 for the gallery.
     */
    private fun pickFromGallery() {
        chooser_type = 291
        imagePicker = ImageChooserManager(this, 291, false)
        imagePicker!!.setImageChooserListener(this)
        try {
            original_path = imagePicker!!.choose()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Save runs the save ad step, the shapes button the shapes ad step, and the no-image panel the
     * source dialog.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.imgSave -> onSaveClicked()
            R.id.moreShapeView -> showInterstitialAd()
            R.id.relNoImage -> showImageSourceDialog()
        }
    }

    //-----------------------------------------------------------------------------------

    private fun showInterstitialAd() {

        if (NetworkReceiver.isNetworkAvailable) {

            // The ad counter picks the ad network for this click
            if (AdConfig.count == 1) {
                AdConfig.adLoader(this).showFacebookAd(object : InterstitialAdListener {
                    // Of this listener's methods only e and onError act; e goes on to fetch the
                    // shapes.
                    override fun e(ad: Ad?) {
                        fetchShapes(false)
                    }

                    override fun onError(ad: Ad?, adError: AdError?) {
                        // A failed ad has moved the counter on, so this method runs again with
                        // the next network.
                        showInterstitialAd()
                    }

                    override fun a(ad: Ad?) {
                        // Do Nothing
                    }

                    override fun b(ad: Ad?) {
                        // Do Nothing
                    }

                    override fun c(ad: Ad?) {
                        // Do Nothing
                    }

                    override fun d(ad: Ad?) {
                        // Do Nothing
                    }
                }, true)
            } else if (AdConfig.count == 2 || AdConfig.count == 5) {
                AdConfig.adLoader(this).showAdMobAd(object : AdListener() {
                    override fun onAdFailedToLoad(errorCode: Int) {
                        showInterstitialAd()
                    }

                    // The list is fetched only once the ad is closed, so the chooser appears after
                    // the ad.
                    override fun onAdClosed() {

                        fetchShapes(false)
                    }
                }, true)
            } else if (AdConfig.count == 3 || AdConfig.count == 6) {

                if (AdConfig.count == 3) {
                    // The counter steps from 3 to 4 and wraps from 6 back to 1; the full-screen
                    // branch and a closed or failed ad move it on too.
                    AdConfig.count = AdConfig.count + 1
                } else {
                    AdConfig.count = 1
                }
                // With showAd true, a no-data alert shown later plays a StartApp full-page ad on
                // its positive button.
                fetchShapes(true)

            } else {
                AdConfig.count = AdConfig.count + 1
                // When no full-screen ad is loaded, the counter still moves on and the shapes are
                // fetched at once.
                if (AdManager.fullScreenAd != null) {
                    val intent = Intent(this@ShapeBlurActivity, FullScreenAdActivity::class.java)
                    // The ad activity's result returns as request 100, which onActivityResult
                    // turns into fetchShapes(false).
                    startActivityForResult(intent.putExtra("resultCode", 100), 100)
                } else {
                    fetchShapes(false)
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show()
        }
    }


    //-----------------------------------------------------------------------------------

    private fun onSaveClicked() {

        if (NetworkReceiver.isNetworkAvailable) {
            if (AdConfig.count == 1 || adAllowed) {
                AdConfig.adLoader(this).showFacebookAd(object : InterstitialAdListener {
                    // Saves and then turns adAllowed off, so later saves follow the counter.
                    override fun e(ad: Ad?) {
                        saveImage(false)
                        if (adAllowed) {
                            adAllowed = false
                        }
                    }

                    override fun onError(ad: Ad?, adError: AdError?) {
                        if (adAllowed) {
                            adAllowed = false
                        }
                        // After a failure adAllowed is false and the counter has moved on, so the
                        // retry follows the counter to the next network.
                        onSaveClicked()
                    }

                    override fun a(ad: Ad?) {
                        // Do Nothing
                    }

                    override fun b(ad: Ad?) {
                        // Do Nothing
                    }

                    override fun c(ad: Ad?) {
                        // Do Nothing
                    }

                    override fun d(ad: Ad?) {
                        // Do Nothing
                    }
                }, true)
            } else if (AdConfig.count == 2 || AdConfig.count == 5) {
                AdConfig.adLoader(this).showAdMobAd(object : AdListener() {
                    override fun onAdFailedToLoad(errorCode: Int) {
                        onSaveClicked()
                    }

                    override fun onAdClosed() {

                        saveImage(false)
                    }
                }, true)
            } else if (AdConfig.count == 3 || AdConfig.count == 6) {

                if (AdConfig.count == 3) {
                    AdConfig.count = AdConfig.count + 1
                } else {
                    AdConfig.count = 1
                }
                // showAd is passed on to BitmapUtils.saveBitmap with the file.
                saveImage(true)

            } else {
                AdConfig.count = AdConfig.count + 1
                if (AdManager.fullScreenAd != null) {
                    val intent = Intent(this@ShapeBlurActivity, FullScreenAdActivity::class.java)
                    startActivityForResult(intent.putExtra("resultCode", 200), 200)
                } else {
                    saveImage(false)
                }
            }
        } else {
            saveImage(false)
        }
    }

    /**
     * Returns at once when FileUtils.getSaveFile gives null, before the spinner shows. Otherwise
     * it renders motionView's result, crops it and writes it with request code 104; saving turns
     * true only if saveBitmap returns without throwing, while a null crop or a throw shows the
     * save-error toast. The bichooser directory is deleted on every pass past the null check, even
     * when a save is already running.
     */
    private fun saveImage(showAd: Boolean) {
        val file = FileUtils.getSaveFile(this) ?: return

        progressBar!!.visibility = View.VISIBLE

        if (!saving) {
            val bitmap = motionView.createResultBitmap()
            val croppedBitmap = BitmapUtils.cropBitmap(bitmap!!)
            if (croppedBitmap != null) {
                try {
                    BitmapUtils.saveBitmap(this, file, croppedBitmap, false, 104, showAd)
                    saving = true

                } catch (e: Exception) {
                    Toast.makeText(this, resources.getString(R.string.save_error), Toast.LENGTH_SHORT).show()
                    saving = false
                    e.printStackTrace()
                }

            } else {
                Toast.makeText(this, resources.getString(R.string.save_error), Toast.LENGTH_SHORT).show()
                saving = false
            }
        }

        val dir = File(Environment.getExternalStorageDirectory().toString() + "/bichooser")
        BitmapUtils.deleteDirectory(dir)
    }

    /**
     * Posts the ids of locally stored shapes, wrapped by AdManager.buildRequestBody under
     * "BlurShapes", and handles the reply asynchronously; the request path includes this app's
     * packageName.
     */
    private fun fetchShapes(showAd: Boolean) {
        val gson = Gson()

        val shapes = ShapeLoader().loadShapes(this)
        // Example: stored shapes with ids 4 and 9 give [4, 9]; with none the list is empty and the
        // request is still sent.
        val frames = ArrayList<Int>()
        for (index in 0 until shapes.size) {
            frames.add(shapes[index].id)
        }

        val requestBody = AdManager.buildRequestBody("BlurShapes", frames)
        val retrofit = RetrofitClient.retrofit!!
        val service = retrofit.create(ApiService::class.java)
        val call = service.postToUrl("http://shapes.example/api/public/$packageName/BlurShape", requestBody)
        // Retrofit on Android delivers these callbacks on the main thread, so the fragment and
        // dialogs are shown directly.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    // A null body fails the !! and, like a parse error, lands in the catch, which
                    // shows the same no-data alert as a network failure.
                    val result = response.body()!!.string()

                    // Stored in the shared AdManager.shapeResponse, which showShapeChooser reads
                    // back.
                    AdManager.shapeResponse = gson.fromJson(result, ShapeResponse::class.java)
                    showShapeChooser(showAd)
                } catch (e: Exception) {
                    e.printStackTrace()
                    NoDataAlert.show(this@ShapeBlurActivity, "Shapes ", object : AlertDialogHelper.AlertDialogListener {
                        override fun onPositiveClick() {
                            if (showAd) {
                                AdConfig.adLoader(this@ShapeBlurActivity).showStartAppAd(StartAppAd.AdMode.FULLPAGE)
                            }
                        }

                        override fun onNegativeClick() {

                        }


                        override fun onNeutralClick() {

                        }
                    })
                }

            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                try {
                    NoDataAlert.show(this@ShapeBlurActivity, "Shapes ", object : AlertDialogHelper.AlertDialogListener {
                        override fun onPositiveClick() {
                            if (showAd) {
                                AdConfig.adLoader(this@ShapeBlurActivity).showStartAppAd(StartAppAd.AdMode.FULLPAGE)
                            }
                        }

                        override fun onNegativeClick() {

                        }


                        override fun onNeutralClick() {

                        }
                    })
                    t.printStackTrace()

                } catch (e: Exception) {

                }

            }
        })
    }

    /**
     * Adds ShapeFragment only when the stored response has a non-empty blurShapes list and no
     * fragment is shown yet. A null response, null list or empty list shows the no-data alert,
     * whose positive button plays a StartApp full-page ad when showAd is true; with the fragment
     * already shown nothing happens.
     */
    private fun showShapeChooser(showAd: Boolean) {
        val info = AdManager.shapeResponse
        if (info != null) {

            if (info.blurShapes != null) {
                if (info.blurShapes!!.size != 0) {
                    if (!shapeFragmentShown) {
                        val shapeListener = shapeListener
                        val shapeInfo = AdManager.shapeResponse
                        val blurShapes = shapeInfo?.blurShapes
                        shapeFragment = ShapeFragment(shapeListener, false, 0, blurShapes!!, false, showAd)

                        // commitAllowingStateLoss lets the add go through even after the activity
                        // state was saved, at the cost that such a commit may be lost on restore.
                        supportFragmentManager.beginTransaction().add(R.id.source_fragment, shapeFragment!!).commitAllowingStateLoss()

                        shapeFragmentShown = true
                    }
                } else {
                    NoDataAlert.show(this@ShapeBlurActivity, "Shapes ", object : AlertDialogHelper.AlertDialogListener {
                        override fun onPositiveClick() {
                            if (showAd) {
                                AdConfig.adLoader(this@ShapeBlurActivity).showStartAppAd(StartAppAd.AdMode.FULLPAGE)
                            }
                        }

                        override fun onNegativeClick() {

                        }


                        override fun onNeutralClick() {

                        }
                    })
                }

            } else {
                NoDataAlert.show(this@ShapeBlurActivity, "Shapes ", object : AlertDialogHelper.AlertDialogListener {
                    override fun onPositiveClick() {
                        if (showAd) {
                            AdConfig.adLoader(this@ShapeBlurActivity).showStartAppAd(StartAppAd.AdMode.FULLPAGE)
                        }
                    }

                    override fun onNegativeClick() {

                    }


                    override fun onNeutralClick() {

                    }
                })
            }
        } else {
            NoDataAlert.show(this@ShapeBlurActivity, "Shapes ", object : AlertDialogHelper.AlertDialogListener {
                override fun onPositiveClick() {
                    if (showAd) {
                        AdConfig.adLoader(this@ShapeBlurActivity).showStartAppAd(StartAppAd.AdMode.FULLPAGE)
                    }
                }

                override fun onNegativeClick() {

                }


                override fun onNeutralClick() {

                }
            })
        }
    }

    /**
     * Starts the cropper on the chosen file on the main thread; its result comes back in
     * onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    override fun onImageChosen(image: ChosenImage) {
        runOnUiThread { CropImage.activity(Uri.fromFile(File(image.filePathOriginal))).start(this) }
    }

    override fun onImagesChosen(images: ChosenImages) {
        // Do Nothing
    }

    /**
     * Chooser errors are ignored, so a failed pick leaves the screen unchanged.
     */
    override fun onError(reason: String) {
        // Do Nothing
    }

    //---------------------------------------------------------------------------

    companion object
}

/**
 * File-private alias for RelativeLayout.LayoutParams, used to size viewMotion to the squared
 * bitmap.
 */
private typealias RelativeLayoutParams = android.widget.RelativeLayout.LayoutParams
