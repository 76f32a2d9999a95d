package com.solberex.video.status.downloader.activities

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.solberex.video.status.downloader.adapter.ViewPagerAdapter
import com.solberex.video.status.downloader.models.StatusSaver

/**
 * Full-screen preview of a home list: swipes through the whole list from the tapped item. For a
 * video list, the selected item plays over its page.
 */
class FullImagePreViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val statusList = intent.getParcelableArrayListExtra<StatusSaver>("imagesStatusList") ?: ArrayList()
        val viewPager = ViewPager(this)
        val videoView = VideoView(this)
        setContentView(FrameLayout(this).apply {
            addView(viewPager)
            addView(videoView, FrameLayout.LayoutParams(-1, -1, Gravity.CENTER))
        })
        viewPager.adapter = ViewPagerAdapter(this, statusList)
        viewPager.currentItem = intent.getIntExtra("position", 0)
        if (intent.getBooleanExtra("isVideo", false) && statusList.isNotEmpty()) {
            viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) = play(videoView, statusList[position])
            })
            play(videoView, statusList[viewPager.currentItem])
        }
    }

    private fun play(videoView: VideoView, status: StatusSaver) {
        videoView.setVideoURI(Uri.fromFile(status.file))
        videoView.start()
    }
}
