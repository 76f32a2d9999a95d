package com.solberex.video.status.downloader.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.solberex.video.status.downloader.R
import com.solberex.video.status.downloader.adapter.NavigationAdapter
import com.solberex.video.status.downloader.adapter.PageAdapter
import com.solberex.video.status.downloader.dialog.CustomDialog
import com.solberex.video.status.downloader.notification.NotificationLogActivity
import com.solberex.video.status.downloader.utils.Constants

/**
 * Home: the Images and Videos tabs of the chosen status source, and the drawer that leads to the
 * other screens.
 */
class MainActivity : BaseActivity(), NavigationAdapter.OnItemClickListener {
    private lateinit var drawerLayout: DrawerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        drawerLayout = findViewById(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close)
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        val tabLayout = findViewById<TabLayout>(R.id.tablayout)
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = PageAdapter(supportFragmentManager, tabLayout.tabCount)
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))

        val drawerList = findViewById<RecyclerView>(R.id.drawer_list)
        drawerList.layoutManager = LinearLayoutManager(this)
        drawerList.adapter = NavigationAdapter(this, resources.getStringArray(R.array.drawer_titles), DRAWER_ICONS, this)
    }

    override fun onItemClick(position: Int) {
        drawerLayout.closeDrawers()
        when (position) {
            0, 1, 2 -> {
                Constants.IS_WHATS_APP_STATUS = position == 0
                Constants.IS_BUSINESS_STATUS = position == 1
                Constants.IS_GB_STATUS = position == 2
                recreate()
            }
            3 -> startActivity(Intent(this, LiveStatusActivity::class.java))
            4 -> startActivity(Intent(this, SavedStatusActivity::class.java))
            5 -> startActivity(Intent(this, SettingsActivity::class.java))
            6 -> startActivity(Intent(this, NotificationLogActivity::class.java))
            7 -> CustomDialog.showDialog(this, Constants.RATE_US)
            8 -> CustomDialog.showDialog(this, Constants.SHARE_US)
            9 -> CustomDialog.showDialog(this, Constants.MORE_APPS)
            10 -> CustomDialog.showDialog(this, Constants.PRIVACY_POLICY)
        }
    }

    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers()
        } else {
            CustomDialog.showDialog(this, 0)
        }
    }

    companion object {
        /** One icon a row of R.array.drawer_titles. */
        private val DRAWER_ICONS = arrayOf(
            android.R.drawable.ic_menu_gallery, android.R.drawable.ic_menu_call, android.R.drawable.ic_menu_view,
            android.R.drawable.ic_menu_camera, android.R.drawable.ic_menu_save, android.R.drawable.ic_menu_preferences,
            android.R.drawable.ic_menu_recent_history, android.R.drawable.btn_star, android.R.drawable.ic_menu_share,
            android.R.drawable.ic_menu_more, android.R.drawable.ic_menu_info_details
        )
    }
}
