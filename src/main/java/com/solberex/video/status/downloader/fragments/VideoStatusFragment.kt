/*
 * Lists video files from a status folder chosen by flags in Constants and shows them in a
 * refreshable grid, opening a full-screen preview when one is tapped. onViewCreated binds the
 * views and calls getVideoStatus, which picks the first existing folder and hands it to execute.
 * execute scans that folder on a background thread, then posts to the main-thread handler, which
 * replaces videoList and installs a new adapter. videoList is the state shared by the scan, the
 * adapter and the preview launch, where a tapped position indexes into it.
 */
package com.solberex.video.status.downloader.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.StrictMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.solberex.video.status.downloader.R
import com.solberex.video.status.downloader.activities.FullImagePreViewActivity
import com.solberex.video.status.downloader.adapter.VideoStatusAdapter
import com.solberex.video.status.downloader.models.StatusSaver
import com.solberex.video.status.downloader.utils.Common
import com.solberex.video.status.downloader.utils.Constants
import java.io.File
import java.util.Arrays

/**
 * Implements the adapter's click listener so the grid reports taps back here by position.
 */
class VideoStatusFragment : Fragment(), VideoStatusAdapter.OnItemClickListener {

    // UI elements
    private var recyclerView: RecyclerView? = null
    private var messageTextView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var videoAdapter: VideoStatusAdapter? = null
    /**
     * Written only inside handler posts, so it changes on the main thread; it keeps the last
     * scan's result until the next scan's post replaces it.
     */
    private val videoList: ArrayList<StatusSaver> = ArrayList()

    // Ads
    private var interstitialAd: InterstitialAd? = null
    /**
     * Bound to the looper of the thread that constructs the fragment, normally the main thread;
     * myLooper returns null on a thread without a looper, and the !! would then throw.
     */
    private val handler: Handler = Handler(Looper.myLooper()!!)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_videos, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.recyclerViewVideo)
        progressBar = view.findViewById(R.id.prgressBarVideo)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        messageTextView = view.findViewById(R.id.messageTextVideo)

        // Replaces the process-wide VM policy with one that enables no checks, so it affects the
        // whole app, not just this fragment, and runs again each time the view is created.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())

        // Colours of the refresh spinner
        swipeRefreshLayout?.setColorSchemeColors(
            ContextCompat.getColor(requireActivity(), android.R.color.holo_orange_dark),
            ContextCompat.getColor(requireActivity(), android.R.color.holo_green_dark),
            ContextCompat.getColor(requireActivity(), R.color.colorPrimary),
            ContextCompat.getColor(requireActivity(), android.R.color.holo_blue_dark)
        )
        // Each pull reruns the folder lookup; the spinner is stopped either by notAvailable or by
        // the last post from execute.
        swipeRefreshLayout?.setOnRefreshListener { getVideoStatus() }

        recyclerView?.apply {
            setHasFixedSize(true)
            // Common.GRID_COUNT sets the number of columns.
            layoutManager = GridLayoutManager(activity, Common.GRID_COUNT)
        }

        getVideoStatus()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun getVideoStatus() {
        // Flags are checked in order, so when several are true the first wins, and when neither is
        // true the GB folders are used. Within each branch the older directory is used when it
        // exists, and the _NEW one only otherwise.
        when {
            Constants.IS_WHATS_APP_STATUS -> {
                when {
                    Common.STATUS_DIRECTORY.exists() -> execute(Common.STATUS_DIRECTORY)
                    Common.STATUS_DIRECTORY_NEW.exists() -> execute(Common.STATUS_DIRECTORY_NEW)
                    else -> notAvailable()
                }
            }
            Constants.IS_BUSINESS_STATUS -> {
                when {
                    Common.BUSINESS_DIRECTORY.exists() -> execute(Common.BUSINESS_DIRECTORY)
                    Common.BUSINESS_DIRECTORY_NEW.exists() -> execute(Common.BUSINESS_DIRECTORY_NEW)
                    else -> notAvailable()
                }
            }
            else -> {
                when {
                    Common.GB_DIRECTORY.exists() -> execute(Common.GB_DIRECTORY)
                    Common.GB_DIRECTORY_NEW.exists() -> execute(Common.GB_DIRECTORY_NEW)
                    else -> notAvailable()
                }
            }
        }
    }

    /**
     * Relies on the views bound in onViewCreated; it shows the message and stops the spinner but
     * leaves the progress bar and the current list as they are.
     */
    private fun notAvailable() {
        messageTextView!!.visibility = View.VISIBLE
        messageTextView!!.setText(R.string.no_saved_status_found)
        swipeRefreshLayout!!.isRefreshing = false
    }

    private fun execute(waFolder: File) {
        Thread {
            // listFiles returns null when the path is not a readable directory, which is handled
            // the same as an empty folder below.
            val files = waFolder.listFiles()
            // Each run fills its own list, which replaces videoList's content on the main thread.
            val found = ArrayList<StatusSaver>()

            if (files != null && files.isNotEmpty()) {
                // File ordering compares abstract pathnames lexicographically, so names sort as
                // text, e.g. "b.mp4" before "c.mp4"; that order becomes the grid order and the
                // positions sent to the preview.
                Arrays.sort(files)
                for (file in files) {
                    val saver = StatusSaver(file, file.name, file.absolutePath)
                    // Only files StatusSaver reports as video are kept; for example a folder with
                    // three files of which two are videos yields a two-item list and hides the
                    // message.
                    if (saver.isVideo()) {
                        found.add(saver)
                    }
                }

                handler.post {
                    videoList.clear()
                    videoList.addAll(found)
                    if (videoList.size <= 0) {
                        messageTextView!!.visibility = View.VISIBLE
                        messageTextView!!.setText(R.string.no_saved_status_found)
                    } else {
                        messageTextView!!.visibility = View.GONE
                        messageTextView!!.setText("")
                    }

                    // A new adapter is created on every scan rather than the existing one being
                    // updated.
                    videoAdapter = VideoStatusAdapter(videoList, this@VideoStatusFragment)
                    recyclerView!!.adapter = videoAdapter
                    videoAdapter!!.notifyDataSetChanged()
                    progressBar!!.visibility = View.GONE
                }
            } else {
                handler.post {
                    videoList.clear()
                    // Uses ?. because videoAdapter is still null if no earlier scan installed one.
                    videoAdapter?.notifyDataSetChanged()
                    progressBar!!.visibility = View.GONE
                    messageTextView!!.visibility = View.VISIBLE
                    messageTextView!!.setText(R.string.no_saved_status_found)
                    // The toast appears only when the folder is empty or unreadable, not when it
                    // has files but no videos, and not once the screen has been left.
                    if (isAdded) Toast.makeText(activity, getString(R.string.no_saved_status_found), Toast.LENGTH_SHORT).show()
                }
            }
            // Posted after the list update, so the spinner stops on the main thread.
            handler.post { swipeRefreshLayout!!.isRefreshing = false }
        }.start()
    }

    /**
     * Tap positions come straight from the adapter and index into videoList.
     */
    override fun onItemClick(position: Int) {
        startActivity(position)
    }

    /**
     * The loaded ad is kept in interstitialAd; only onAdLoaded is overridden, so a failed load
     * leaves the field as it was.
     */
    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            requireActivity(),
            resources.getString(R.string.interstitialId),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(mInterstitialAd: InterstitialAd) {
                    interstitialAd = mInterstitialAd
                }
            }
        )
    }

    /**
     * With a loaded ad, the preview opens only once the ad is dismissed, and a new ad is requested
     * at that point; with none held, it opens at once.
     */
    private fun showInterstitial(position: Int) {
        if (interstitialAd != null) {
            interstitialAd?.show(requireActivity())
            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    interstitialAd = null
                    loadInterstitialAd()
                    startActivity(position)
                }
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    interstitialAd = null
                }
                override fun onAdShowedFullScreenContent() {}
            }
        } else {
            startActivity(position)
        }
    }

    /**
     * Overloads Fragment.startActivity with an Int; the call at the end resolves to the Intent
     * version. The whole videoList travels with the intent, so StatusSaver must be Parcelable, and
     * position picks the item while the two flags mark it as a video not drawn from saved images.
     */
    private fun startActivity(position: Int) {
        val intent = Intent(activity, FullImagePreViewActivity::class.java).apply {
            putExtra("position", position)
            putExtra("isSavedImages", false)
            putExtra("isVideo", true)
            val bundle = Bundle()
            bundle.putParcelableArrayList("imagesStatusList", videoList)
            putExtras(bundle)
        }
        startActivity(intent)
    }
}
