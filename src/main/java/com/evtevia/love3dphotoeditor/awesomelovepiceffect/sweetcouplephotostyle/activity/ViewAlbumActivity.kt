/*
 * Shows the files of the app's external Pictures directory in a three-column grid, newest modified
 * first. A tap opens ImageViewActivity at that position. onResume rebuilds the companion imageList
 * from the directory and installs a new adapter each time. Only the position is passed to the
 * viewer, so it indexes imageList in this order.
 */
package com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Environment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evtevia.love3dphotoeditor.airballoonpiceffect.sweetcouplephotostyle.R
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.model.ItemInfo
import com.evtevia.love3dphotoeditor.awesomelovepiceffect.sweetcouplephotostyle.adapters.rowImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * Grid of the saved images, newest first; a tap opens the viewer at that image.
 */
class ViewAlbumActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_album)
        findViewById<RecyclerView>(R.id.recyclerViewAlbum).layoutManager =
            GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
    }

    // The viewer may replace imageList, so it is rebuilt every time the album shows.
    override fun onResume() {
        super.onResume()
        // getExternalFilesDir returns null when storage is unavailable, and listFiles returns null
        // on an I/O error. Both give an empty list, and directories are skipped.
        val files = getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.listFiles()
            ?.filter { it.isFile }?.sortedByDescending { it.lastModified() } ?: emptyList()
        // Each ItemInfo carries the file's absolute path in title.
        imageList = files.mapTo(ArrayList()) { file ->
            ItemInfo().apply { title = file.absolutePath }
        }
        // Setting a new adapter on each resume also returns the grid to its first row.
        findViewById<RecyclerView>(R.id.recyclerViewAlbum).adapter = AlbumAdapter()
        // The "no images" text shows only when the directory yields no files.
        findViewById<TextView>(R.id.txtNoImages).visibility =
            if (files.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun openImage(position: Int) {
        startActivity(
            Intent(this, ImageViewActivity::class.java).putExtra("mPosition", position)
                .putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).putExtra("shareColor", R.color.color_theme_album)
                .putExtra("fromFrames", false)
        )
    }

    private class AlbumHolder(view: View) : RecyclerView.ViewHolder(view)

    private inner class AlbumAdapter : RecyclerView.Adapter<AlbumHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumHolder =
            AlbumHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_album, parent, false))

        /**
         * Zero while imageList is null.
         */
        override fun getItemCount(): Int = imageList?.size ?: 0

        override fun onBindViewHolder(holder: AlbumHolder, position: Int) {
            val image = holder.itemView.findViewById<ImageView>(R.id.imgAlbumItem)
            ImageLoader.getInstance().displayImage("file://" + imageList!![position].title, image, rowImageOptions)
            // The position is read at tap time, so it matches the row as the adapter currently
            // holds it.
            holder.itemView.setOnClickListener { openImage(holder.adapterPosition) }
        }
    }

    companion object {
        var imageList: ArrayList<ItemInfo>? = null
    }
}
