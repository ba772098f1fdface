/*
 * Lists the filter ids of one effect category as rows labelled "None" for id 0 and "Effect n"
 * otherwise, passing each row's config string from FilterPresets to renderThumb for its thumbnail.
 * The selected row lives in the companion's subPos, which every adapter instance shares. A click
 * stores the new position, rebinds all rows so markRow moves the highlight, and then reports the
 * position, not the filter id, to the listener. Other code can preset the selection with
 * setSubPosition before the rows are bound.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.adapters

import android.app.Activity
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.interfaces.EffectListeners
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.AssetLoader
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.FilterPresets
import org.wysaid.view.ImageGLSurfaceView

/** The filters of one effect category ("None" first), each with a thumbnail rendered through the preview GL view. */
class SubEffectAdapter(private val activity: Activity, effectIndex: Int, private val glView: ImageGLSurfaceView, private val listener: EffectListeners.EffectSelectListener) : RecyclerView.Adapter<EffectAdapter.Row>() {

    /**
     * An effectIndex outside categoryIds gives an empty list, so the adapter shows no rows instead
     * of throwing.
     */
    private val ids: List<Int> = AssetLoader.categoryIds.getOrNull(effectIndex) ?: emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EffectAdapter.Row(LayoutInflater.from(activity).inflate(R.layout.item_effect, parent, false))

    override fun onBindViewHolder(holder: EffectAdapter.Row, position: Int) {
        val id = ids[position]
        holder.label.text = if (id == 0) "None" else "Effect $position"
        // The id indexes filterNames, and an id past the end of that array gets an empty string
        // instead of throwing.
        renderThumb(activity, glView, FilterPresets.filterNames().getOrElse(id) { "" }, holder.image)
        markRow(activity, holder.image, position == subPos)
        holder.itemView.setOnClickListener {
            // adapterPosition is read when the click happens, so a row that has moved since
            // binding reports where it sits now.
            subPos = holder.adapterPosition
            // A full rebind is used so that both the previously marked row and the new one redraw
            // their mark.
            notifyDataSetChanged()
            listener.onEffectSelected(subPos)
        }
    }

    override fun getItemCount() = ids.size

    companion object {
        private var preview: Bitmap? = null
        private var effectPos = 0
        private var subPos = 0
        fun setPreview(b: Bitmap?) { preview = b }
        fun setPosition(p: Int) { effectPos = p }
        fun setSubPosition(p: Int) { subPos = p }
    }
}
