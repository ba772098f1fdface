/*
 * Holds the DisplayImageOptions shared by this package's lists and by FullScreenAdActivity. Also
 * holds an adapter that lists partner apps from the ads config with name and icon, and opens an
 * app's link on tap.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.adapters

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.AdsConfig
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.AdManager
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * Placeholders show while loading and for an empty or failed URL. Images are cached in memory and
 * on disk.
 */
internal val rowImageOptions: DisplayImageOptions = DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.img_loading)
    .showImageForEmptyUri(R.drawable.no_image)
    .showImageOnFail(R.drawable.no_image)
    .cacheInMemory(true).cacheOnDisk(true)
    .build()

/**
 * By default the items are read from AdManager once, at construction, so a config that arrives
 * later is not seen. Null items give an empty list.
 */
class AdsAdapter(context: Context, private val activity: Activity, private val items: ArrayList<AdsConfig.AdItem>? = AdManager.adsConfig?.advBackDetails) : RecyclerView.Adapter<AdsAdapter.Row>() {

    private val inflater = LayoutInflater.from(context)

    class Row(v: View) : RecyclerView.ViewHolder(v) {
        val icon: ImageView = v.findViewById(R.id.imgAdIcon)
        val name: TextView = v.findViewById(R.id.txtAdName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(inflater.inflate(R.layout.item_ads, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        val item = items!![position]
        holder.name.text = item.name
        ImageLoader.getInstance().displayImage(item.icon, holder.icon, rowImageOptions)
        holder.itemView.setOnClickListener {
            try {
                // If no installed app can handle the link, the tap does nothing.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.link)))
            } catch (e: ActivityNotFoundException) {
            }
        }
    }

    override fun getItemCount() = items?.size ?: 0
}
