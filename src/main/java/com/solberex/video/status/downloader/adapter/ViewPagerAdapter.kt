/*
 * Pages through a list of status images, one zoomable image view per page. The pager calls
 * instantiateItem to inflate a page and load the file at that position's path with Glide. It then
 * identifies the page by the returned view itself and removes that same view in destroyItem.
 */
package com.solberex.video.status.downloader.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.solberex.video.status.downloader.R
import com.solberex.video.status.downloader.models.StatusSaver

class ViewPagerAdapter(
    var context: Context, private val statusImagesList: ArrayList<StatusSaver>
) : PagerAdapter() {
    private val mLayoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * @return The number of views available.
     */
    override fun getCount(): Int {
        return statusImagesList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The page object is the inflated root view, so identity decides the match; the cast needs
        // that root to be a ConstraintLayout.
        return view === `object` as ConstraintLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val itemView = mLayoutInflater.inflate(R.layout.whtst_app_status_pager_item, container, false)
        val imageView = itemView.findViewById<PhotoView>(R.id.statusImageView)
        Glide.with(context).load("file://" + statusImagesList[position].path).into(imageView)
        Log.d("TAG", "instantiateItem: " + statusImagesList[position].file)
        container.addView(itemView)
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as ConstraintLayout)
    }

    override fun getItemPosition(`object`: Any): Int {
        // Treats every page as changed, so notifyDataSetChanged rebuilds all pages instead of
        // reusing them.
        return POSITION_NONE
    }
}
