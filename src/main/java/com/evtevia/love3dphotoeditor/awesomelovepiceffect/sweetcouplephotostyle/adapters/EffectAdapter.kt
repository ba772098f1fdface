/*
 * Lists "None" followed by the filter category names. Each row gets a thumbnail through the one
 * shared GL view and a highlight when it is EffectSelectionTracker's row. A tap stores the
 * position in the tracker, rebinds every row so the highlight moves, and then reports the position
 * to the listener. The companion keeps two preview bitmaps with setters and getters.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.adapters

import android.app.Activity
import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.interfaces.EffectListeners
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.AssetLoader
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.shape.EffectSelectionTracker
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.utils.FilterPresets
import org.wysaid.view.ImageGLSurfaceView

/**
 * Sets the filter config on the shared view, so each bind replaces the previous row's config. The
 * callback posts only a non-null bitmap to the UI thread.
 */
internal fun renderThumb(activity: Activity, glView: ImageGLSurfaceView, config: String, image: ImageView) {
    glView.setFilterWithConfig(config)
    glView.a(object : ImageGLSurfaceView.c_2 {
        override fun a(b: Bitmap?) {
            if (b != null) activity.runOnUiThread { image.setImageBitmap(b) }
        }
    })
}

internal fun markRow(activity: Activity, image: ImageView, marked: Boolean) =
    image.setBackgroundColor(if (marked) activity.getColor(R.color.color_theme_photo_editor) else 0)

/** "None" then the filter categories, each with a thumbnail rendered through the preview GL view. */
class EffectAdapter(private val activity: Activity, private val glView: ImageGLSurfaceView, private val listener: EffectListeners.EffectSelectListener) : RecyclerView.Adapter<EffectAdapter.Row>() {

    // Row 0 is "None", so the category at row i is categoryNames()[i - 1].
    private val names = arrayOf("None") + FilterPresets.categoryNames()

    class Row(v: View) : RecyclerView.ViewHolder(v) {
        val image: ImageView = v.findViewById(R.id.imgEffect)
        val label: TextView = v.findViewById(R.id.txtEffect)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(LayoutInflater.from(activity).inflate(R.layout.item_effect, parent, false))

    override fun onBindViewHolder(holder: Row, position: Int) {
        holder.label.text = names[position]
        // The row uses categoryIds at the same position, taking element 1. For example, if row 2
        // reads categoryIds[2][1] = 5, its config is filterNames()[5]. A missing row, a missing
        // element or an out-of-range index all give the empty config.
        val id = AssetLoader.categoryIds.getOrNull(position)?.getOrNull(1)
        renderThumb(activity, glView, if (id == null) "" else FilterPresets.filterNames().getOrElse(id) { "" }, holder.image)
        markRow(activity, holder.image, position == EffectSelectionTracker.selected)
        holder.itemView.setOnClickListener {
            val clicked = holder.adapterPosition
            EffectSelectionTracker.track(clicked)
            // All rows are rebound before the listener runs, so the old highlight is gone by then.
            notifyDataSetChanged()
            listener.onEffectSelected(clicked)
        }
    }

    override fun getItemCount() = names.size

    companion object {
        private var preview: Bitmap? = null
        private var lastPreview: Bitmap? = null
        fun setPreview(b: Bitmap?) { preview = b }
        fun previewOf(): Bitmap? = preview
        fun setLastPreview(b: Bitmap?) { lastPreview = b }
        fun lastPreview(): Bitmap? = lastPreview
    }
}
