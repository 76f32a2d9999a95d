/*
 * Fills a navigation list from two parallel arrays, where titleArray[i] and iconArray[i] describe
 * the same row. A click stores the row in selectedPosition, rebinds every row and then reports the
 * position to the listener.
 */
package com.solberex.video.status.downloader.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solberex.video.status.downloader.R

/**
 * iconArray must be at least as long as titleArray, because the row count comes from
 * titleArray.size while bind indexes iconArray with the same position; with 5 titles and 4 icons,
 * binding row 4 throws.
 */
class NavigationAdapter(var context: Context, private val titleArray:Array<String> , private val iconArray: Array<Int> , private val listener: OnItemClickListener) : RecyclerView.Adapter<NavigationAdapter.ViewHolder>() {

    private var viewInflater: View? = null
    /**
     * -1 means no row has been clicked yet.
     */
    private var selectedPosition = -1




    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        viewInflater =
            LayoutInflater.from(context).inflate(R.layout.drawer_item, parent, false)

        return ViewHolder(viewInflater!!)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {



        holder.iconImage.setImageResource(iconArray[position])
        holder.titleText.text = titleArray[position]

        holder.itemView.setOnClickListener {
            selectedPosition = position
            // This rebinds every visible row, not only the clicked one, before the listener runs.
            notifyDataSetChanged()
            listener.onItemClick(position)
        }

    }

    override fun getItemCount(): Int {
        return titleArray.size
    }

    class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iconImage: ImageView = itemView.findViewById(R.id.iconImage)
        var titleText: TextView = itemView.findViewById(R.id.titleText)


    }
    /**
     * The host implements this; it gets the index into titleArray of the clicked row.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
