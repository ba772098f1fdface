/*
 * Shows the images held in ViewAlbumActivity.imageList in a swipeable pager and lets the user
 * share the image on screen. onCreate reads the launch extras. It either replaces the shared list
 * with one entry for the given path or takes a start index into the existing list, then sets up
 * ads, orientation, share buttons and the bottom bar colour. The pager adapter is built in
 * onResume, so it reads the list and mPosition as they stand at that point. mPosition is updated
 * by the page listener and read by every share action to pick which entry's title is sent as the
 * image Uri.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import com.a.a.c_2
import com.a.a.g.a.e_2
import com.a.a.g.b.b_2
import com.b.a.b_2 as ZoomImageView
import com.google.android.gms.ads.AdSize
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.adsconfig.AdConfig
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.ItemInfo
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.AlertDialogHelper
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.ExtendedViewPager
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.views.HorizontalScrollChild
import com.startapp.android.publish.adsCommon.StartAppAd

class ImageViewActivity : BaseActivity(), View.OnClickListener {

    /**
     * Replaced by a new adapter in every onResume and in onRestoreInstanceState.
     */
    private var adapter: AlbumPagerAdapter? = null
    /**
     * In fromFrames mode this becomes the title of the only list entry; otherwise it is
     * overwritten with the title at mPosition, so it matches the first page shown.
     */
    private var imgFilePath: String? = null

    /**
     * Holds a colour resource id, not a colour value; it is resolved through resources.getColor at
     * the end of onCreate.
     */
    private var shareColor: Int = 0
    private var helper: AlertDialogHelper? = null
    /**
     * Passed straight to requestedOrientation; the adapter also uses it, picking
     * HorizontalScrollChild for 0 and ZoomImageView for any other value.
     */
    private var orientation: Int = 0

    private var showStartApp: Boolean = false
    private var fromFrames: Boolean = false

    /**
     * Defaults to 2, which hides the banner when the extra is absent.
     */
    private var shapeCatPos: Int = 2

    /**
     * These live in the companion object, so they are shared by every instance and keep their
     * values when the activity is recreated.
     */
    companion object {

        private var mScreenHeight: Int = 0
        private var mScreenWidth: Int = 0
        private var mPosition: Int = 0
    }

    /**
     * The orientation int from the extras is assigned to requestedOrientation unchecked, hence the
     * WrongConstant suppression.
     */
    @SuppressLint("WrongConstant")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_done)
        // If the intent has no extras, the first !! throws inside this try, and the remaining
        // fields keep their initialiser defaults, e.g. shapeCatPos stays 2.
        try {
            fromFrames = intent.extras!!.getBoolean("fromFrames", false)
            imgFilePath = intent.extras!!.getString("imgFilePath")
            shareColor = intent.extras!!.getInt("shareColor", R.color.color_theme_album)
            orientation = intent.extras!!.getInt("orientation", 0)
            showStartApp = intent.extras!!.getBoolean("isShowStartApp", false)
            shapeCatPos = intent.extras!!.getInt("shapeCatPos", 2)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // savedInstanceState is non-null on recreation, so the automatic ad is shown once per
        // launch rather than on every rotation.
        if (savedInstanceState == null && showStartApp)
            AdConfig.adLoader(this).showStartAppAd(StartAppAd.AdMode.AUTOMATIC)

        // The banner is only shown for shape categories 0 and 1
        if (shapeCatPos != 0 && shapeCatPos != 1)
            findViewById<RelativeLayout>(R.id.adView).visibility = View.GONE
        else
            AdConfig.adLoader(this).showBanner(findViewById(R.id.adView), AdSize.LARGE_BANNER)

        requestedOrientation = orientation

        // A one-item list whose title is the path lets the adapter and the share code read titles
        // from the list in the same way in both modes; mPosition 0 points at that item.
        if (fromFrames) {
            ViewAlbumActivity.imageList = ArrayList()
            val item = ItemInfo()
            item.title = imgFilePath!!
            ViewAlbumActivity.imageList!!.add(item)
            mPosition = 0
        } else {
            // Example: mPosition 3 makes imgFilePath imageList[3].title.
            mPosition = intent.extras!!.getInt("mPosition", 0)
            imgFilePath = ViewAlbumActivity.imageList!![mPosition].title
        }

        val windowManager = windowManager
        val display = windowManager.defaultDisplay

        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        val width = metrics.widthPixels
        val height = metrics.heightPixels

        helper = AlertDialogHelper(this)

        // Sizes from saved state take precedence over the metrics just read.
        if (savedInstanceState != null) {
            mScreenWidth = savedInstanceState.getInt("mScreenWidth")
            mScreenHeight = savedInstanceState.getInt("mScreenHeight")
        } else {
            mScreenWidth = width
            mScreenHeight = height
        }

        findViewById<ImageView>(R.id.imgWhatsApp).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgFacebook).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgInstagram).setOnClickListener(this)
        findViewById<ImageView>(R.id.imgShare).setOnClickListener(this)

        // mPosition follows the page the pager shows, which the share actions and onResume read.
        findViewById<ExtendedViewPager>(R.id.view_pager_album).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                mPosition = position
            }
        })

        // This runs before onResume, which sets currentItem from mPosition, so the restored
        // position is the page shown.
        if (savedInstanceState != null) {
            // The path and position that onSaveInstanceState wrote are restored.
            if (savedInstanceState.containsKey("currentPosition")) {
                imgFilePath = savedInstanceState.getString("imgFilePath")
                mPosition = savedInstanceState.getInt("currentPosition")
            }
        }

        // Below API 23 the one-argument getColor is used; from 23 on, the themed overload is
        // called with a null theme.
        if (Build.VERSION.SDK_INT < 23)
            findViewById<LinearLayout>(R.id.llBottom).setBackgroundColor(resources.getColor(shareColor))
        else
            findViewById<LinearLayout>(R.id.llBottom).setBackgroundColor(resources.getColor(shareColor, null))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.view_album, menu)

        return true
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * A fresh adapter is set on each resume. currentItem is assigned after the adapter because the
     * pager has no pages before that.
     */
    override fun onResume() {
        super.onResume()
        adapter = AlbumPagerAdapter(applicationContext)
        findViewById<ExtendedViewPager>(R.id.view_pager_album).adapter = adapter
        findViewById<ExtendedViewPager>(R.id.view_pager_album).currentItem = mPosition
    }

    /**
     * These two keys are what onCreate and onRestoreInstanceState check for via "currentPosition".
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("imgFilePath", imgFilePath)
        outState.putInt("currentPosition", mPosition)
    }

    /**
     * Guarded by the same "currentPosition" key as onCreate, so it acts only on a saved state.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {

        // onResume runs after this and installs yet another adapter at the same mPosition.
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("currentPosition")) {
                imgFilePath = savedInstanceState.getString("imgFilePath")
                adapter = AlbumPagerAdapter(applicationContext)
                findViewById<ExtendedViewPager>(R.id.view_pager_album).adapter = adapter
                findViewById<ExtendedViewPager>(R.id.view_pager_album).currentItem = mPosition
            }
        }
    }

    /**
     * The three app buttons go through shareToApp with fixed package names. The generic button
     * opens a chooser with a subject, a text that embeds the app name and a store link built from
     * packageName, and the current image.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.imgWhatsApp -> shareToApp("com.whatsapp", "Whatsapp")
            R.id.imgFacebook -> shareToApp("com.facebook.katana", "Facebook")
            R.id.imgInstagram -> shareToApp("com.instagram.android", "Instagram")
            R.id.imgShare -> {
                val share = Intent(Intent.ACTION_SEND)
                share.type = "image/*"

                val appName = resources.getString(R.string.app_name)
                share.putExtra(Intent.EXTRA_SUBJECT, appName)
                share.putExtra(Intent.EXTRA_TEXT, "Hey!\nTry this small but powerful photo editing application and create some mesmerising photo with '"
                        + appName
                        + "' at\n" + "https://play.google.com/store/apps/details?id=" + packageName
                        + "\nThis photo has been shared with you...\n"
                )
                // The list entry's title is parsed directly as a Uri, so titles are expected to be
                // Uri strings.
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(ViewAlbumActivity.imageList!![mPosition].title))
                startActivity(Intent.createChooser(share, "Share Via"))
            }
        }
    }

    /**
     * appName is a package name, and name is used only in the toast. The intent is restricted with
     * setPackage only after the install check passes.
     */
    private fun shareToApp(appName: String, name: String) {
        val share = Intent(Intent.ACTION_SEND)
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(ViewAlbumActivity.imageList!![mPosition].title))
        share.type = "image/*"
        val isAppInstalled = isAppInstalled(appName, this)
        if (isAppInstalled) {
            share.setPackage(appName)
            startActivity(Intent.createChooser(share, "Share Image"))
        } else {
            Toast.makeText(applicationContext, "Please Install $name", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package; that exception is the
     * only signal used here.
     */
    private fun isAppInstalled(uri: String, context: Context): Boolean {
        var installed: Boolean

        try {
            context.packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            installed = true
        } catch (e: PackageManager.NameNotFoundException) {
            installed = false
        }
        return installed
    }

    /**
     * As an inner class it reads the activity's fromFrames and orientation directly.
     */
    inner class AlbumPagerAdapter(mContext: Context) : PagerAdapter() {

        private val inflater: LayoutInflater = mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        private var currentView: View? = null

        /**
         * The count of 1 matches the one-item list that onCreate builds in fromFrames mode.
         */
        override fun getCount(): Int {
            return if (fromFrames) {
                1
            } else ViewAlbumActivity.imageList!!.size
        }

        override fun getItemPosition(`object`: Any): Int {
            // Causes all pages to be recreated when
            // notifyDataSetChanged is called
            return PagerAdapter.POSITION_NONE
        }

        /**
         * Inflates a page, adds a full-size image view chosen by orientation, and passes the title
         * at position to the c_2 chain together with a BitmapImageTarget for that view. It returns
         * the page view itself as the key, which isViewFromObject compares by identity.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            currentView = inflater.inflate(R.layout.album_pager_item, container, false)
            val viewLayout = currentView!!.findViewById<RelativeLayout>(R.id.mainView)
            val img: ImageView

            img = if (orientation == 0) {
                HorizontalScrollChild(baseContext)
            } else {
                ZoomImageView(baseContext)
            }

            img.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            viewLayout.addView(img)

            c_2.b(this@ImageViewActivity.applicationContext)
                    .f()
                    .a(ViewAlbumActivity.imageList!![position].title)
                    .a(BitmapImageTarget(img))

            container.addView(currentView)

            return currentView!!
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The cast requires the root of album_pager_item to be a RelativeLayout; any other
            // root type would throw ClassCastException here.
            container.removeView(`object` as RelativeLayout)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * Puts the delivered bitmap on the wrapped view; the second argument of a is ignored.
         */
        private inner class BitmapImageTarget internal constructor(private val imageView: ImageView) : e_2<Bitmap>() {

            override fun a(resource: Bitmap, glideAnimation: b_2<in Bitmap>?) {
                imageView.setImageBitmap(resource)
            }

        }
    }
}
