/*
 * Lists image statuses in a RecyclerView, loading each StatusSaver's file into the shared
 * ItemViewHolder layout with Picasso. onCreateViewHolder stores the parent's context, and the save
 * and share click handlers later use it. Saving goes through Common.copyFile, and sharing sends a
 * FileProvider content URI. A tap on the thumbnail passes the row's position to the
 * OnItemClickListener.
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
import com.squareup.picasso.Picasso
import com.solberex.video.status.downloader.R
import com.solberex.video.status.downloader.models.StatusSaver
import com.solberex.video.status.downloader.utils.Common
import java.io.File
import java.util.ArrayList

class ImagesStatusAdapter(
    private val imagesStatusList: ArrayList<StatusSaver>,
    private val listener: OnItemClickListener
) :
    RecyclerView.Adapter<ItemViewHolder>() {

    /**
     * Set in onCreateViewHolder, which always runs before a holder is bound, so the context!!
     * calls in the share handler rely on that order.
     */
    private var context: Context? = null
    var file: File? = null
    var path: String? = null

    /**
     * The host implements this to react to a thumbnail tap; the position it gets indexes
     * imagesStatusList.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        context = parent.context;

        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_whats_app_status, parent, false)

        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {

        // Any exception from Picasso here is swallowed, so an unreadable file leaves the row
        // without a thumbnail instead of ending the bind.
        try {
            if (imagesStatusList.size > 0) {
                Picasso.get().load(imagesStatusList[position].file).into(holder.imageView)
            }
        } catch (e: Exception) {

        }



        holder.downloadStatusBtn.setOnClickListener {
            val model: StatusSaver = imagesStatusList[position]
            Common.copyFile(model, context)
            Toast.makeText(context, "Image Saved Successfully", Toast.LENGTH_SHORT).show()
        }

        holder.share.setOnClickListener(View.OnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/jpg"
            // A file:// address may not leave the app, so the status goes out through the FileProvider.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context!!, context!!.packageName + ".provider", imagesStatusList[position].file))
            // Without this flag the app picked in the chooser could not read the content URI made
            // by the FileProvider.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context!!.startActivity(Intent.createChooser(intent, "Share image"))
        })

        // The row layout is shared with videos; INVISIBLE hides the play overlay but keeps its
        // space in the layout.
        holder.videoImageView.visibility = View.INVISIBLE

        // Only the thumbnail reports clicks here, not the whole row.
        holder.imageView.setOnClickListener {
            listener.onItemClick(position)
        }
    }

    override fun getItemCount(): Int {
        return imagesStatusList.size
    }

}
