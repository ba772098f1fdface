/*
 * Shows a scrollable grid of shape items from a list given at construction, and saves the one the
 * user taps. Each cell loads its icon through Universal Image Loader and starts loading its frame
 * image and, unless type is 2, its mask image as soon as it is bound. A tap loads the frame and
 * mask synchronously behind a progress dialog. It then writes the item to a store chosen by type
 * and passes the frame and mask URLs to the ShapeCallback. The same fields (type, largeGrid,
 * cacheEnabled, listener) are read by both the fragment and its inner adapter. The fragment also
 * shows a StartApp ad on first creation, starts a banner in onStart and clears it in onStop.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.shape

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import com.google.android.gms.ads.AdSize
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.adsconfig.AdConfig
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.listeners.ShapeCallback
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.db.PhotoShapeDao
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.db.ShapeLoader
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.db.ShapeSaver
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.ShapeResponse
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.BitmapUtils
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener
import com.recyclerview.decoration.spacing.SpacingItemDecoration
import com.startapp.android.publish.adsCommon.StartAppAd

class ShapeFragment : Fragment {

    /**
     * Drives both the column count (8 or 4) and, through the adapter's sticker flag, which cell
     * layout is inflated.
     */
    private var largeGrid: Boolean = false
    private var images: ArrayList<ShapeResponse.ShapeItem>? = null
    /**
     * Only 0, 1 and 2 have handling. Type 0 gets the default banner call and any other value gets
     * AdSize.BANNER. Type 2 skips loading the mask. A type outside 0 to 2 with a loaded frame
     * matches no branch on tap, so nothing is saved and only the dialog is dismissed.
     */
    private var type: Int = 0
    private var listener: ShapeCallback? = null
    /**
     * This is the only constructor that sets the fields. The no-argument one leaves images null,
     * type 0 and every flag false.
     */
    @SuppressLint("ValidFragment") constructor(listener: ShapeCallback?, largeGrid: Boolean, type: Int, listImage:ArrayList<ShapeResponse.ShapeItem>,cacheEnabled:Boolean,showAds:Boolean) : super(){
        this.listener = listener
        this.type = type
        this.images=listImage
        this.largeGrid = largeGrid
        this.cacheEnabled=cacheEnabled
        this.showAds=showAds
    }
    constructor():super() {
    }
    private var cacheEnabled:Boolean=false
    private var showAds: Boolean=false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_shape_grid, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // savedInstanceState is null only on a fresh creation, so the StartApp ad is not shown
        // again when the fragment is restored from saved state.
        if(savedInstanceState == null){
            if(showAds) {
                AdConfig.adLoader(activity!!).showStartAppAd(StartAppAd.AdMode.AUTOMATIC)
            }
        }

        val itemDecoration = SpacingItemDecoration()
        itemDecoration.setSpacing(1)
        requireView().findViewById<RecyclerView>(R.id.shapeRecyclerview).a(itemDecoration)
        // Worked example: largeGrid true gives GridLayoutManager(activity, 8, VERTICAL, false),
        // and false gives 4 columns.
        val spanCount = if (largeGrid) 8 else 4
        requireView().findViewById<RecyclerView>(R.id.shapeRecyclerview).layoutManager = GridLayoutManager(activity, spanCount, GridLayoutManager.VERTICAL, false)
        // The adapter receives largeGrid as its sticker flag, so one value sets both the column
        // count and the cell layout.
        requireView().findViewById<RecyclerView>(R.id.shapeRecyclerview).adapter = ShapeAdapter(activity!!, largeGrid, images!!)
    }

    override fun onStart() {
        // Any exception from finding the ad view or loading the banner is swallowed, so ad
        // problems never stop onStart from reaching super.onStart().
        try{
            if(type==0) {
                AdConfig.adLoader(activity!!).showBanner(requireView().findViewById(R.id.adView))
            } else {
                AdConfig.adLoader(activity!!).showBanner(requireView().findViewById(R.id.adView),AdSize.BANNER)
            }
        } catch (e:Exception) {}
        super.onStart()
    }
    override fun onStop() {
        super.onStop()
        // Empties the banner container filled in onStart, so each start begins with an empty ad
        // view.
        requireView().findViewById<RelativeLayout>(R.id.adView).removeAllViews()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * Uses a single view type. The sticker flag only picks between the adapter_sticker and
     * adapter_shape2 layouts for every cell.
     */
    inner class ShapeAdapter(context: Context, private val sticker: Boolean, private val items: ArrayList<ShapeResponse.ShapeItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val inflater: LayoutInflater = LayoutInflater.from(context)

        /**
         * The image_loading placeholder shows while an icon loads, and no_image shows for an empty
         * or failed URI. resetViewBeforeLoading clears a recycled cell before its new icon
         * arrives. Results are cached in memory and on disk.
         */
        private val displayOptions: DisplayImageOptions = DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading)
                .showImageForEmptyUri(R.drawable.no_image)
                .showImageOnFail(R.drawable.no_image)
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because createItemHolder returns only ShapeViewHolder instances.
            bindItem(holder as ShapeViewHolder, position)
        }

        fun createItemHolder(parent: ViewGroup, viewType: Int): ShapeViewHolder {
            return if (sticker) {
                ShapeViewHolder(inflater.inflate(R.layout.adapter_sticker, parent, false))
            } else {
                ShapeViewHolder(inflater.inflate(R.layout.adapter_shape2, parent, false))
            }
        }

        inner class ShapeViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            val imageView: ImageView = mView.findViewById(R.id.imageView)
        }

        fun bindItem(holder: ShapeViewHolder, position: Int) {
            // Inside the listener the item is read through holder.adapterPosition at tap time, not
            // through the position captured at bind time, so it matches the item currently shown
            // in that cell.
            holder.mView.setOnClickListener {
                val dialog = ProgressDialog(activity)
                dialog.setCancelable(false)
                dialog.setMessage("Saving Image ...")
                dialog.show()
                val item = items[holder.adapterPosition]
                val frames = "http://images.example/" + item.frames
                var level0Bitmap: Bitmap? = null
                try {
                    // loadImageSync blocks until the image is decoded or fails. An
                    // OutOfMemoryError or any other exception leaves the bitmap null. The bitmaps
                    // are only tested for null, as a sign that the URL loaded.
                    level0Bitmap = ImageLoader.getInstance().loadImageSync(frames)
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // For type 2 the mask is never assigned, so the callback receives it unchanged and
                // PhotoShapeDao gets no mask.
                var mask: String = ""

                var level1Bitmap: Bitmap? = null
                if (type != 2) {
                    mask = "http://images.example/" + item.mask
                    try {
                        level1Bitmap = ImageLoader.getInstance().loadImageSync(mask)
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                val icon = "http://images.example/" + item.icon
                // Decision table: if the frame is missing, the save_error toast shows for every
                // type. Type 0 also needs the mask, then calls ShapeLoader.insertShape. Type 1
                // needs the mask, then calls ShapeSaver.insertShape. Type 2 has no mask check and
                // calls PhotoShapeDao.insertPhotoShape. After any save the listener, if set, gets
                // the frame and mask URLs.
                if (level0Bitmap != null) {
                    when (type) {
                        0 -> if (level1Bitmap != null) {
                            ShapeLoader().insertShape(context!!, item.id, icon, frames, mask)
                            if (listener != null) {
                                listener!!.onShapeSelected(frames, mask)
                            }
                        } else {
                            Toast.makeText(activity, resources.getString(R.string.save_error), Toast.LENGTH_SHORT).show()
                        }
                        1 -> if (level1Bitmap != null) {
                            ShapeSaver().insertShape(context!!, item.id, icon, frames, mask)
                            if (listener != null) {
                                listener!!.onShapeSelected(frames, mask)
                            }
                        } else {
                            Toast.makeText(activity, resources.getString(R.string.save_error), Toast.LENGTH_SHORT).show()
                        }
                        2 -> {
                            PhotoShapeDao().insertPhotoShape(context!!, item.id, icon, frames)
                            if (listener != null) {
                                listener!!.onShapeSelected(frames, mask)
                            }
                        }
                    }
                } else {
                    Toast.makeText(activity, resources.getString(R.string.save_error), Toast.LENGTH_SHORT).show()
                }
                // Runs after whichever branch was taken, so the non-cancelable dialog closes both
                // after a save and after an error toast.
                dialog.dismiss()
            }

            // The icon is shown asynchronously using the bind-time position with the shared
            // displayOptions. The attached listeners take no action on start, failure, completion
            // or progress.
            ImageLoader.getInstance().displayImage("http://images.example/" + items[position].icon, holder.imageView, displayOptions, object : SimpleImageLoadingListener() {
                override fun onLoadingStarted(imageUri: String, view: View) {}

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {}

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {}
            }, object : ImageLoadingProgressListener {
                override fun onProgressUpdate(imageUri: String?, view: View?, current: Int, total: Int) {

                }
            })

            //Preload
            // Shape
            if(type!=2) {
                // Starts loading the mask when the cell is bound, only for types that use a mask,
                // with cacheEnabled handed to BitmapUtils. The completion listener ignores the
                // bitmap.
                val shape = "http://images.example/" + items[holder.adapterPosition].mask
                BitmapUtils.loadImage(shape, object : SimpleImageLoadingListener() {
                    override fun onLoadingComplete(imageUri: String?, view: View?, bitmap: Bitmap?) {
                    }
                }, cacheEnabled)
            }
            //Frames
            val frames = "http://images.example/" + items[holder.adapterPosition].frames
            // Starts loading the frame for every type the same way as the mask above. Nothing is
            // done with the result here.
            BitmapUtils.loadImage(frames, object : SimpleImageLoadingListener() {
                override fun onLoadingComplete(imageUri: String?, view: View?, bitmap: Bitmap?) {
                }
            }, cacheEnabled)
        }

        /**
         * Each entry of the constructor's list is one cell, so an empty list gives an empty grid.
         */
        override fun getItemCount(): Int {
            return items.size
        }
    }

}
