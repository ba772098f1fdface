/*
 * Lets the user pick a shape for the photo in ImageEditingActivity.tempBitmap, preview it at an
 * adjustable opacity, and then confirm or clear it. Shapes stored on the device are listed through
 * ShapeAdapter, and its clicks arrive in shapeCallback, which loads the frame image, runs the
 * source through BitmapUtils.applyOpacity and then applyShape, and shows the result in
 * myTouchView1. The "more" button runs an ad step chosen by AdConfig.count and then fetchShapes,
 * which posts the ids of the local shapes, stores the parsed reply in AdManager.shapeResponse and
 * lays a ShapeFragment built from it over the screen. Confirming writes the composite to
 * ImageEditingActivity.resultBitmap and copies the selection into companion fields, which
 * onViewCreated reads to restore the shape when the fragment is created again. The host activity
 * must implement ShapeSelectedListener, or onAttach throws.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.shape

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.Toast
import okhttp3.ResponseBody
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdListener
import com.google.gson.Gson
import com.nostra13.universalimageloader.core.ImageLoader
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.adsconfig.AdConfig
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity.FullScreenAdActivity
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity.ImageEditingActivity
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.adapters.ShapeAdapter
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.api.ApiService
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.api.RetrofitClient
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.db.PhotoShapeDao
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.AssetLoader
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.ShapeResponse
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.display.ScreenUtils
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.listeners.ShapeCallback
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.network.NetworkReceiver
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.AdManager
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.AlertDialogHelper
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.BitmapUtils
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.NoDataAlert
import com.startapp.android.publish.adsCommon.StartAppAd
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The lint suppression covers the ImageView reference kept in the companion object, which outlives
 * any one instance of this fragment.
 */
@SuppressLint("StaticFieldLeak")
class ShapeFragment2 : Fragment(), View.OnClickListener {

    /**
     * Alpha passed to applyOpacity; it starts at 1 and is later set from the 0..255 seek bar, with
     * 0 raised to 1, so it stays between 1 and 255.
     */
    private var opacity: Int = 1
    /**
     * Frame image of the shape currently previewed; null until a shape loads and again after "no
     * shape" is pressed, which makes Done show a toast instead of confirming.
     */
    private var shapeBitmap: Bitmap? = null
    private var bitmapLoaded: Boolean = false
    /**
     * Unshaped photo every preview is built from; the opacity and shape steps take it with !!, so
     * it must be loaded from tempBitmap before a shape is chosen or the seek bar released.
     */
    private var sourceBitmap: Bitmap? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Overlay listing downloaded shapes; it is added in loadShapeFragment and removed on back
     * press or when a shape is picked from it.
     */
    private var shapeFragment: ShapeFragment? = null
    /**
     * Host activity, set in onAttach and cleared in onDetach, so the ?. calls do nothing once the
     * fragment is detached.
     */
    private var listener: ShapeSelectedListener? = null
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    /**
     * Built in onViewCreated and shared by the local adapter and the downloaded-shapes overlay, so
     * a pick from either list goes through the same compositing code.
     */
    private var shapeCallback: ShapeCallback? = null

    override fun onClick(view: View) {
        when (view.id) {
            R.id.moreShapeView -> showAd()

            // Undoes the preview: it shows the raw photo again, hides the opacity panel, clears
            // the saved selection here, in the adapter holder and in the activity, then rebuilds
            // the adapter so no item stays highlighted.
            R.id.noShapeImageView -> {
                sourceBitmap = ImageEditingActivity.tempBitmap
                val myTouchView1 = requireView().findViewById<ImageView>(R.id.myTouchView1)
                myTouchView1?.setImageBitmap(sourceBitmap)
                val layAdjustOpacity =
                    requireView().findViewById<LinearLayout>(R.id.layAdjustOpacity)
                layAdjustOpacity?.visibility = View.GONE
                bitmapLoaded = false
                ShapeAdapter.shapeAdapterHolder.setSavedImageView(null)
                ImageEditingActivity.setShapeApplied(false)
                ImageEditingActivity.resultBitmap = null
                shapeBitmap = null
                savedImageView = null
                setupShapeAdapter()
                listener?.onShapeCleared()
            }

            // Only a loaded shapeBitmap is confirmed; the path, view and position are copied into
            // the companion so that onViewCreated can restore this exact choice when the fragment
            // is created again.
            R.id.imgShapeDone -> {
                ImageEditingActivity.resultBitmap = shapeBitmap
                if (ImageEditingActivity.resultBitmap != null) {
                    ImageEditingActivity.setShapeApplied(true)
                    previousShapePath = shapePath
                    savedImageView = ShapeAdapter.shapeAdapterHolder.getSavedImageView()
                    savedPosition = ShapeAdapter.shapeAdapterHolder.getSavedPosition()
                    ImageEditingActivity.setShapeOpacity(opacity)
                    listener?.onShapeConfirmed()
                } else {
                    Toast.makeText(
                        activity,
                        "Please Select Shape First",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * State kept here outlives the fragment instance: shapePath is the shape being previewed,
     * previousShapePath and savedPosition describe the last confirmed one.
     */
    companion object {

        private var shapePath = ""
        private var previousShapePath = ""
        private var savedImageView: ImageView? = null
        private var savedPosition = 0

        fun setShapePath(shapePath: String) {
            Companion.shapePath = shapePath
        }

        fun setSavedImageView(savedImageView: ImageView?) {
            Companion.savedImageView = savedImageView
        }

        fun newInstance(): ShapeFragment2 {
            return ShapeFragment2()
        }
    }

    /**
     * Chooses the ad step from AdConfig.count: 1 shows a Facebook interstitial, 2 or 5 an AdMob
     * one, 3 or 6 skip the ad and ask for a StartApp ad on the no-data dialog, and any other value
     * increments count and opens FullScreenAdActivity when a full-screen ad exists; every step
     * ends in fetchShapes.
     */
    private fun showAd() {
        if (NetworkReceiver.isNetworkAvailable) {
            if (AdConfig.count == 1) {
                AdConfig.adLoader(requireActivity()).showFacebookAd(object : InterstitialAdListener {
                    override fun onError(ad: Ad?, error: AdError?) {
                        // If the ad fails, count has moved on, so showAd runs the next branch.
                        showAd()
                    }

                    // This callback is where shapes are fetched after the Facebook ad; the other
                    // one-letter callbacks are left empty.
                    override fun e(ad: Ad?) {
                        fetchShapes(false)
                    }

                    override fun a(ad: Ad?) {
                    }

                    override fun b(ad: Ad?) {
                    }

                    override fun c(ad: Ad?) {
                    }

                    override fun d(ad: Ad?) {
                    }
                }, true)
            } else if (AdConfig.count == 2 || AdConfig.count == 5) {
                AdConfig.adLoader(requireActivity()).showAdMobAd(object : AdListener() {
                    override fun onAdFailedToLoad(errorCode: Int) {
                        showAd()
                    }

                    // Shapes are fetched only once the AdMob ad has been closed, not when it is
                    // shown.
                    override fun onAdClosed() {
                        fetchShapes(false)
                    }
                }, true)
            } else if (AdConfig.count == 3 || AdConfig.count == 6) {
                // Count 3 moves on to 4, which takes the final branch next time, while 6 wraps
                // back to 1 so the cycle restarts; for example, presses at 3, 4, 5 and 6 give no
                // ad, a full-screen ad, AdMob, and no ad.
                if (AdConfig.count == 3)
                    AdConfig.count = AdConfig.count + 1
                else
                    AdConfig.count = 1
                fetchShapes(true)
            } else {
                AdConfig.count = AdConfig.count + 1
                // With no full-screen ad, the shapes are fetched at once.
                if (AdManager.fullScreenAd != null) {
                    // The same value goes in as request code and extra, and onActivityResult
                    // matches only the request code, so shapes are fetched whatever result the ad
                    // activity returns.
                    startActivityForResult(
                        Intent(
                            context,
                            FullScreenAdActivity::class.java
                        ).putExtra("resultCode", 800), 800
                    )
                } else {
                    fetchShapes(false)
                }
            }
        } else
            Toast.makeText(
                activity,
                getString(R.string.no_internet_message),
                Toast.LENGTH_SHORT
            ).show()
    }

    /**
     * Reached when FullScreenAdActivity returns; its result code and data are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 800) {
            fetchShapes(false)
        }
    }

    /**
     * Sends the ids of the shapes already on the device, so for local shapes with ids 3 and 7 the
     * body holds the list [3, 7]; showAd is true only when the ad step was skipped, and it makes a
     * confirmed empty-data dialog show a StartApp ad.
     */
    private fun fetchShapes(showAd: Boolean) {
        val gson = Gson()
        val shapeArrayList = ArrayList<Int>()
        val photoShapeDao = PhotoShapeDao()
        val shapes = photoShapeDao.getPhotoShapes(requireContext())

        for (i in shapes.indices) {
            val shape = shapes[i]
            shapeArrayList.add(shape.id)
        }
        val jsonObj = AdManager.buildRequestBody("PhotoShapes", shapeArrayList)

        Log.e("!!!! json str=", gson.toJson(jsonObj))
        val apiService =
            RetrofitClient.retrofit!!.create(ApiService::class.java)

        val call = apiService.postToUrl(
            "http://shapes.example/api/public/" + activity?.packageName + "/PhotoShape",
            jsonObj
        )
        // Retrofit's enqueue delivers these callbacks later, on Android usually on the main
        // thread, so the fragment may have left the screen by then.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // An answer that arrives after the user left the screen has nowhere to show.
                if (!isAdded) return
                try {

                    // A missing body throws here and falls into the catch, so an empty reply shows
                    // the same no-data dialog as a parse failure.
                    val jsonResponse = response.body()!!.string()
                    AdManager.shapeResponse =
                        gson.fromJson(jsonResponse, ShapeResponse::class.java)

                    loadShapeFragment(showAd)
                } catch (e: Exception) {
                    e.printStackTrace()
                    NoDataAlert.show(this@ShapeFragment2.requireActivity(), "Shapes ", object : AlertDialogHelper.AlertDialogListener {
                        override fun onPositiveClick() {
                            if (showAd)
                                AdConfig.adLoader(requireActivity()).showStartAppAd(StartAppAd.AdMode.FULLPAGE)
                        }

                        override fun onNegativeClick() {

                        }

                        override fun onNeutralClick() {

                        }
                    })
                }
            }

            // Network failures show the no-data dialog; the try hides any exception from
            // requireActivity when the fragment is no longer attached.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                try {
                    NoDataAlert.show(this@ShapeFragment2.requireActivity(), "Shapes ", object : AlertDialogHelper.AlertDialogListener {
                        override fun onPositiveClick() {
                            if (showAd)
                                AdConfig.adLoader(requireActivity()).showStartAppAd(StartAppAd.AdMode.FULLPAGE)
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
     * The overlay is shown only when the reply holds at least one photo shape; a null response,
     * null list or empty list all lead to the no-data dialog.
     */
    private fun loadShapeFragment(showAd: Boolean) {
        if (AdManager.shapeResponse != null && AdManager.shapeResponse!!.photoShapes != null && AdManager.shapeResponse!!.photoShapes!!.size != 0) {
            shapeFragment = ShapeFragment(
                shapeCallback,
                true, 2,
                AdManager.shapeResponse!!.photoShapes!!, false, showAd
            )

            // commitAllowingStateLoss lets the add go through even if it runs after the activity
            // has saved its state, which a late network reply can cause.
            requireActivity().supportFragmentManager.beginTransaction()
                .add(
                    R.id.source_fragment,
                    shapeFragment
                ).commitAllowingStateLoss()
        } else {
            NoDataAlert.show(requireActivity(), "Shapes ", object : AlertDialogHelper.AlertDialogListener {
                override fun onPositiveClick() {
                    if (showAd)
                        AdConfig.adLoader(requireActivity()).showStartAppAd(StartAppAd.AdMode.FULLPAGE)
                }

                override fun onNegativeClick() {

                }

                override fun onNeutralClick() {

                }
            })
        }
    }

    /**
     * Returns false when the back press was used to close the shapes overlay, and true when the
     * host may go on with its own back handling.
     */
    fun handleBackPress(): Boolean {
        if (shapeFragment != null && shapeFragment!!.isVisible) {
            requireActivity().supportFragmentManager.beginTransaction()
                .remove(shapeFragment!!).commitAllowingStateLoss()
            return false
        }
        // Without a confirmed shape, the adapter's highlighted item is reset, so the next opening
        // does not mark an unconfirmed choice.
        if (Companion.savedImageView == null) {
            ShapeAdapter.shapeAdapterHolder.setSavedImageView(null)
            ShapeAdapter.shapeAdapterHolder.setSavedPosition(0)
        }
        return true

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenWidth = ScreenUtils.getScreenWidth(requireActivity())
        screenHeight = ScreenUtils.getScreenHeight(requireActivity())

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_shape, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The seek bar runs from 0 to 255 to match the alpha range, and starts at 1 to match the
        // initial opacity.
        requireView().findViewById<VerticalSeekBar>(R.id.adjustOpacity).max = 255
        requireView().findViewById<VerticalSeekBar>(R.id.adjustOpacity).progress = 1
        requireView().findViewById<VerticalSeekBar>(R.id.adjustOpacity)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, i: Int, b: Boolean) {

                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                // The preview is rebuilt only when the drag ends, not at each step; for example,
                // releasing at 0 gives opacity 1 and releasing at 128 gives 128, and shapeBitmap
                // may still be null if no shape is loaded.
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    opacity = seekBar.progress
                    if (opacity == 0) {
                        opacity = 1
                    }
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                        View.VISIBLE
                    var bitmap = BitmapUtils.applyOpacity(sourceBitmap!!, opacity)
                    bitmap = BitmapUtils.applyShape(bitmap, shapeBitmap)

                    requireView().findViewById<ImageView>(R.id.myTouchView1).setImageBitmap(bitmap)
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility =
                        View.GONE
                }
            })
        // Picks up the photo the editing activity holds; the shape callback and seek bar work from
        // this copy, never from the previewed result.
        sourceBitmap = ImageEditingActivity.tempBitmap

        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

        requireView().findViewById<ImageView>(R.id.myTouchView1).setImageBitmap(sourceBitmap)
        requireView().findViewById<ImageView>(R.id.myTouchView1).scaleX = 1f
        requireView().findViewById<ImageView>(R.id.myTouchView1).scaleY = 1f

        requireView().findViewById<ImageView>(R.id.myTouchView1).invalidate()

        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewShape).layoutManager =
            layoutManager
        requireView().findViewById<LinearLayout>(R.id.layAdjustOpacity).visibility = View.GONE

        requireView().findViewById<ImageView>(R.id.noShapeImageView).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.imgShapeDone).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.moreShapeView).setOnClickListener(this)

        // Must be assigned before setupShapeAdapter runs, because that method passes shapeCallback
        // with !! and would throw on null.
        shapeCallback = object : ShapeCallback {
            override fun onShapeSelected(shapeFramePath: String, shapeMaskPath: String) {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                var shapeFrameBitmap: Bitmap? = null
                try {
                    // loadImageSync loads on the calling thread; an OutOfMemoryError is caught so
                    // that a frame too large to decode just leaves the preview unchanged.
                    shapeFrameBitmap = ImageLoader.getInstance().loadImageSync(shapeFramePath)
                } catch (error: OutOfMemoryError) {
                    error.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (shapeFrameBitmap != null) {
                    requireView().findViewById<LinearLayout>(R.id.layAdjustOpacity).visibility =
                        View.VISIBLE
                    shapeBitmap = shapeFrameBitmap
                    bitmapLoaded = true
                    setShapePath(shapeFramePath)
                    val bitmap = BitmapUtils.applyShape(
                        BitmapUtils.applyOpacity(sourceBitmap!!, opacity),
                        shapeFrameBitmap
                    )

                    requireView().findViewById<ImageView>(R.id.myTouchView1).setImageBitmap(bitmap)
                }

                // A pick made from the downloaded overlay closes it, and the adapter is rebuilt so
                // the list shows the new selection.
                if (shapeFragment != null && shapeFragment!!.isVisible) {
                    requireActivity().supportFragmentManager.beginTransaction()
                        .remove(shapeFragment!!).commitAllowingStateLoss()
                }
                setupShapeAdapter()

                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }
        }

        // A non-null savedImageView means a shape was confirmed before, so the adapter holder, the
        // path and the preview are restored to that shape before the list is built.
        if (savedImageView != null) {
            ShapeAdapter.shapeAdapterHolder.setSavedImageView(savedImageView)
            ShapeAdapter.shapeAdapterHolder.setSavedPosition(savedPosition)
            setShapePath(previousShapePath)
            var shapeFrameBitmap: Bitmap? = null
            try {
                shapeFrameBitmap = ImageLoader.getInstance().loadImageSync(shapePath)
            } catch (error: OutOfMemoryError) {
                error.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            if (shapeFrameBitmap != null) {
                shapeBitmap = shapeFrameBitmap
                bitmapLoaded = true
                val bitmap = BitmapUtils.applyShape(
                    BitmapUtils.applyOpacity(sourceBitmap!!, opacity),
                    shapeFrameBitmap
                )
                requireView().findViewById<ImageView>(R.id.myTouchView1).setImageBitmap(bitmap)
            }
        }
        // Runs after the restore above, so the adapter is built with the restored holder state
        // already in place.
        setupShapeAdapter()

    }

    /**
     * Builds a new adapter from the shapes stored on the device on every call; it is called at
     * view creation, after clearing and after each pick.
     */
    private fun setupShapeAdapter() {
        val photoShapeDao = PhotoShapeDao()
        val shapes = photoShapeDao.getPhotoShapes(requireContext())
        val shapeAdapter = ShapeAdapter(
            requireActivity(),
            R.drawable.frame_stroke_visible,
            2,
            shapes,
            AssetLoader.photoShapeIcons,
            AssetLoader.photoShapeFrames,
            null,
            shapeCallback!!
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerViewShape).adapter = shapeAdapter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Hosts that do not implement the interface fail at once here, which is why listener can
        // be trusted while attached.
        if (context is ShapeSelectedListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnShapeSelectedListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the host activity: it is told when a shape is confirmed with Done and when
     * the "no shape" button clears it.
     */
    interface ShapeSelectedListener {
        fun onShapeConfirmed()

        fun onShapeCleared()
    }
}
