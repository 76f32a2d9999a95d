/*
 * Looks up the views of item_whats_app_status once per holder, so the image, video and
 * saved-status adapters only show, hide and wire them in their bind steps.
 */
package com.solberex.video.status.downloader.adapter

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.solberex.video.status.downloader.R

class ItemViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    var downloadStatusBtn: Button = itemView.findViewById(R.id.downloadStatusBtn)
    var share: Button = itemView.findViewById(R.id.share)
    var imageView: ImageView = itemView.findViewById(R.id.ivThumbnail)
    var videoImageView: ImageView = itemView.findViewById(R.id.videoImageView)
    var itemSelectDeSelect: CheckBox = itemView.findViewById(R.id.itemSelectDeSelect)
}
