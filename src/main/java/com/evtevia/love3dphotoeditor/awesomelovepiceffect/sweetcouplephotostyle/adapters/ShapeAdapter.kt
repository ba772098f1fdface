/*
 * Builds one list of shape rows, each an array of icon, frame and mask strings: the asset lists
 * first, then the downloaded ShapeItems. Each row's icon is shown through ImageLoader. The
 * selected view and position live in the companion shapeAdapterHolder, shared by every
 * ShapeAdapter, so a selection survives rebinds and new adapters. A tap moves the stroke
 * background to the tapped row and hands its frame and mask to the callback.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.listeners.ShapeCallback
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.ShapeResponse
import com.nostra13.universalimageloader.core.ImageLoader

/** Built-in asset shapes first, then the downloaded ones (full URLs as stored); items are icon, frame, mask. */
class ShapeAdapter(context: Context, private val strokeRes: Int, type: Int, shapes: ArrayList<ShapeResponse.ShapeItem>, icons: ArrayList<String>, frames: ArrayList<String>, masks: ArrayList<String>?, private val callback: ShapeCallback) : RecyclerView.Adapter<ShapeAdapter.Row>() {

    private val inflater = LayoutInflater.from(context)
    private val items = ArrayList<Array<String>>()

    init {
        // Pairs only up to the shorter of icons and frames. For example, 5 icons and 4 frames give
        // 4 rows. A null or short masks list gives "" for the missing masks.
        for (i in 0 until minOf(icons.size, frames.size)) items.add(arrayOf(icons[i], frames[i], masks?.getOrNull(i) ?: ""))
        // Downloaded shapes lose their mask when type is 2.
        for (s in shapes) items.add(arrayOf(s.icon, s.frames, if (type == 2) "" else s.mask))
    }

    class Row(v: View) : RecyclerView.ViewHolder(v) {
        val image: ImageView = v.findViewById(R.id.imgShape)
    }

    /**
     * Position starts at 0, but no row is marked until a view has been saved by a tap.
     */
    class Holder {
        private var view: ImageView? = null
        private var position = 0
        fun getSavedImageView(): ImageView? = view
        fun setSavedImageView(v: ImageView?) { view = v }
        fun getSavedPosition(): Int = position
        fun setSavedPosition(p: Int) { position = p }
    }

    companion object {
        val shapeAdapterHolder = Holder()
    }

    private fun mark(v: ImageView, position: Int) {
        // Clears the previously marked view before marking the new one, so only one stroke shows.
        shapeAdapterHolder.getSavedImageView()?.background = null
        v.setBackgroundResource(strokeRes)
        shapeAdapterHolder.setSavedImageView(v)
        shapeAdapterHolder.setSavedPosition(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(inflater.inflate(R.layout.item_shape, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        ImageLoader.getInstance().displayImage(items[position][0], holder.image, rowImageOptions)
        // Recycled views carry old backgrounds, so every non-selected row is cleared explicitly.
        if (position == shapeAdapterHolder.getSavedPosition() && shapeAdapterHolder.getSavedImageView() != null) mark(holder.image, position)
        else holder.image.background = null
        holder.itemView.setOnClickListener {
            // The position is read at tap time so the strings match the row as it is now.
            val clicked = holder.adapterPosition
            mark(holder.image, clicked)
            callback.onShapeSelected(items[clicked][1], items[clicked][2])
        }
    }

    override fun getItemCount() = items.size
}
