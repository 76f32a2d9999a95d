/*
 * Supplies the tab fragments to a ViewPager, and totalTabs sets how many pages the pager asks for.
 */
package com.solberex.video.status.downloader.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.solberex.video.status.downloader.fragments.ImageStatusFragment
import com.solberex.video.status.downloader.fragments.VideoStatusFragment

class PageAdapter(fm: FragmentManager, private val totalTabs: Int) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): Fragment {
        // Position 0 and any position above 2 fall to the else branch and get an
        // ImageStatusFragment; positions 1 and 2 each get a new VideoStatusFragment.
        return when (position) {
            1 -> VideoStatusFragment()
            2 -> VideoStatusFragment()

            else -> ImageStatusFragment()
        }
    }

    override fun getCount(): Int {
        return totalTabs
    }
}
