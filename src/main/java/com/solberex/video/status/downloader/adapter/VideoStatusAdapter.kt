/*
 * Lists video statuses, with Glide drawing one bitmap frame of each file as the thumbnail in the
 * shared ItemViewHolder layout. The share button sends the file as a FileProvider content URI with
 * read access granted. The download button copies it with Common.copyFile, and a row tap passes
 * the position to the OnItemClickListener. Glide and all three handlers use the context stored in
 * onCreateViewHolder.
 */
package com.solberex.video.status.downloader.adapter

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solberex.video.status.downloader.R
import com.solberex.video.status.downloader.models.StatusSaver
import com.solberex.video.status.downloader.utils.Common
import java.util.ArrayList

class VideoStatusAdapter(
    private val videoList: ArrayList<StatusSaver>,
    private val listener: OnItemClickListener
) :
    RecyclerView.Adapter<ItemViewHolder>() {

    /**
     * onCreateViewHolder sets this before any bind, so the context!! in onBindViewHolder and in
     * the handlers depends on that order.
     */
    private var context: Context? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        context = parent.context;

        val view: View =
            LayoutInflater.from(context)
                .inflate(R.layout.item_whats_app_status, parent, false)

        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {

        val model: StatusSaver = videoList[position]
        // asBitmap makes Glide show a still frame from the video file instead of trying to play
        // it.
        Glide.with(context!!).asBitmap().load(model.file).into(holder.imageView)

        holder.share.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "video/mp4"
            // A file:// address may not leave the app, so the status goes out through the FileProvider.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context!!, context!!.packageName + ".provider", model.file))
            // Without this flag the app picked in the chooser could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context!!.startActivity(Intent.createChooser(intent, "Share image"))
        }

        holder.downloadStatusBtn.setOnClickListener {
            // This copies the model bound to this row when the click happens.
            Common.copyFile(model, context)
            Toast.makeText(context, "Video Saved Successfully", Toast.LENGTH_SHORT).show()
        }

        // The whole row reports clicks here, while ImagesStatusAdapter listens only on the
        // thumbnail.
        holder.itemView.setOnClickListener {
            listener.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return videoList.size
    }

}
