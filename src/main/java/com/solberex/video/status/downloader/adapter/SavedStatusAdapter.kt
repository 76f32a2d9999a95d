/*
 * Shows statuses the app has already saved. Video thumbnails load as bitmaps with Glide and image
 * thumbnails with Picasso, and the overlay icon marks the videos. A row click opens a video in an
 * outside player or passes an image's position to the OnItemClickListener. The download button's
 * handler deletes the file and drops it from savedStatusList only on success. onCreateViewHolder
 * stores the context that Glide and the handlers use.
 */
package com.solberex.video.status.downloader.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.squareup.picasso.Picasso
import com.solberex.video.status.downloader.R
import com.solberex.video.status.downloader.models.StatusSaver
import java.util.ArrayList

class SavedStatusAdapter(
    private val savedStatusList: ArrayList<StatusSaver>,
    private val listener: OnItemClickListener,
    private val longClickListener: OnLongItemClickListener
) :
    RecyclerView.Adapter<ItemViewHolder>() {

    private var context: Context? = null
    /**
     * Grows by one entry each time a .jpg status is bound, so a row that is bound twice is added
     * twice; nothing in this adapter clears it.
     */
    private val imagesArrayList = ArrayList<StatusSaver>()
    var selectedCheckboxes = ArrayList<Uri>()

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
    /**
     * Unlike OnItemClickListener, its callback takes no position.
     */
    interface OnLongItemClickListener {
        fun onItemClick()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        context = parent.context;

        val view: View =
            LayoutInflater.from(context)
                .inflate(R.layout.item_whats_app_status, parent, false)

        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {

        holder.share.visibility = View.VISIBLE
        holder.downloadStatusBtn.visibility = View.VISIBLE

        val savedStatus: StatusSaver = savedStatusList[position]
        // The path must be non-null; a null path throws here before anything is drawn.
        val savedStatusPath: String = savedStatus.path!!
        // Only this exact lowercase suffix counts: "a.jpg" is added, but "a.JPG" and "a.jpeg" are
        // not.
        if (savedStatusPath.endsWith(".jpg")) {
            imagesArrayList.add(savedStatus)
            Log.d("imageList", "onBindViewHolder: " + imagesArrayList.size)
        }




        // The isVideo flag, not the file suffix, picks the image loader and decides whether the
        // overlay shows.
        if (savedStatus.isVideo) {
            Glide.with(context!!).asBitmap().load(savedStatus.file).into(holder.imageView)
            holder.videoImageView.visibility = View.VISIBLE
        }
        else {
            Picasso.get().load(savedStatus.file).into(holder.imageView)
            holder.videoImageView.visibility = View.GONE
        }

        // Both buttons end up GONE for every row, which overrides the VISIBLE set at the start of
        // bind; their click handlers below are still attached.
        holder.downloadStatusBtn.visibility = View.GONE
        holder.share.visibility = View.GONE

        holder.downloadStatusBtn.setOnClickListener {
            // The entry leaves the list only when File.delete returns true, so a failed delete
            // keeps the row.
            if (savedStatus.file.delete()) {
                savedStatusList.removeAt(position)
                // A full refresh renumbers the rows after the removed one; deleting row 2 of 5
                // turns the old row 3 into row 2.
                notifyDataSetChanged()

                Toast.makeText(context, "File Deleted", Toast.LENGTH_SHORT).show()
            }
            else {
                Toast.makeText(context, "Unable to Delete File", Toast.LENGTH_SHORT).show()
            }
        }

        holder.share.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = if (savedStatus.isVideo) "image/mp4" else "image/jpg"
            intent.putExtra(
                Intent.EXTRA_STREAM,
                Uri.parse("file://" + savedStatus.file.absolutePath)
            )
            context!!.startActivity(Intent.createChooser(intent, "Share image"))
        }

        holder.itemView.setOnClickListener {
            // Video rows go to playVid and never reach the listener; image rows report their
            // position.
            if (savedStatus.isVideo) playVid(position)
            else listener.onItemClick(position)
        }


    }

    private fun playVid(position: Int) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.fromFile(savedStatusList[position].file), "video/*")
        context?.startActivity(intent)
    }

    override fun getItemCount(): Int {
        return savedStatusList.size
    }

}
