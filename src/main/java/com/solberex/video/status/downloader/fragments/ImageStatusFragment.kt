/*
 * Lists the .jpg status images from one chosen folder in a grid and opens a full-screen preview
 * for a tapped item. getImageStatus picks the folder from the Constants flags, and execute scans
 * it on a new thread. The scan results are posted through a handler into imagesList, the one list
 * that both the grid adapter and the preview intent use. Scans run on view creation, on every
 * resume and on swipe-to-refresh.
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
import com.solberex.video.status.downloader.adapter.ImagesStatusAdapter
import com.solberex.video.status.downloader.models.StatusSaver
import com.solberex.video.status.downloader.utils.Common
import com.solberex.video.status.downloader.utils.Constants
import java.io.File
import java.util.Arrays

class ImageStatusFragment : Fragment(), ImagesStatusAdapter.OnItemClickListener {
    private var recyclerView: RecyclerView? = null
    private var messageTextView: TextView? = null
    private var imageAdapter: ImagesStatusAdapter? = null
    /**
     * Bound to the looper of the thread that constructs the fragment; the posts from the scan
     * thread rely on that being the main thread, since they touch views.
     */
    private val handler = Handler(Looper.myLooper()!!)
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private val imagesList = ArrayList<StatusSaver>()
    private var interstitialAd: InterstitialAd? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_images, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recyclerViewImage)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        messageTextView = view.findViewById(R.id.messageTextImage)
        val builder = StrictMode.VmPolicy.Builder()
        // A policy built with no detections replaces the process-wide VM policy, so it affects the
        // whole app, not only this fragment.
        StrictMode.setVmPolicy(builder.build())
        swipeRefreshLayout?.setColorSchemeColors(
            ContextCompat.getColor(requireActivity(), android.R.color.holo_orange_dark),
            ContextCompat.getColor(requireActivity(), android.R.color.holo_green_dark),
            ContextCompat.getColor(requireActivity(), R.color.colorPrimary),
            ContextCompat.getColor(requireActivity(), android.R.color.holo_blue_dark)
        )
        // A pull starts a fresh scan; the indicator is cleared later by execute or notAvailable.
        swipeRefreshLayout?.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { getImageStatus() })

        recyclerView?.setHasFixedSize(true)
        recyclerView?.setLayoutManager(GridLayoutManager(activity, Common.GRID_COUNT))
        // Together with onResume, the first display scans the folder twice; each run replaces the
        // list, so the later post wins.
        getImageStatus()
    }

    private fun getImageStatus() {
        // The flags are checked in order, standard before business, and anything else falls to GB.
        // In each case the older folder wins when both exist, and the _NEW folder is used only
        // when the older one is missing.
        if (Constants.IS_WHATS_APP_STATUS) {
            if (Common.STATUS_DIRECTORY.exists()) {
                execute(Common.STATUS_DIRECTORY)
            } else if (Common.STATUS_DIRECTORY_NEW.exists()) {
                execute(Common.STATUS_DIRECTORY_NEW)
            } else {
                notAvailable()
            }
        } else if (Constants.IS_BUSINESS_STATUS) {
            if (Common.BUSINESS_DIRECTORY.exists()) {
                execute(Common.BUSINESS_DIRECTORY)
            } else if (Common.BUSINESS_DIRECTORY_NEW.exists()) {
                execute(Common.BUSINESS_DIRECTORY_NEW)
            } else {
                notAvailable()
            }
        } else {
            if (Common.GB_DIRECTORY.exists()) {
                execute(Common.GB_DIRECTORY)
            } else if (Common.GB_DIRECTORY_NEW.exists()) {
                execute(Common.GB_DIRECTORY_NEW)
            } else {
                notAvailable()
            }
        }
    }

    private fun notAvailable() {
        // Only the message and the refresh indicator change here; imagesList and the adapter keep
        // whatever they held.
        messageTextView!!.visibility = View.VISIBLE
        messageTextView!!.setText(R.string.cant_find_whatsapp_dir)
        swipeRefreshLayout!!.isRefreshing = false
    }

    private fun execute(wAFolder: File) {
        Thread {
            // listFiles returns null when the path is not a readable directory, and that case is
            // handled the same as an empty folder.
            val files = wAFolder.listFiles()
            // imagesList is the same list handed to the adapter and to the preview. Each run fills
            // its own list, which replaces imagesList's content on the main thread.
            val found = ArrayList<StatusSaver>()
            if (files != null && files.size > 0) {
                // File compares by pathname, so the entries come out in lexicographic name order
                // within this folder.
                Arrays.sort(files)
                for (file in files) {
                    val statusSaver = StatusSaver(file, file.name, file.absolutePath)
                    // Keeps non-video entries whose name ends exactly in lowercase .jpg, so a name
                    // like a.JPG or a.jpeg is skipped.
                    if (!statusSaver.isVideo && statusSaver.title!!.endsWith(".jpg")) found.add(statusSaver)
                }
                // The views and imagesList are changed only inside posts, on the handler's thread,
                // not on this scan thread.
                handler.post {
                    imagesList.clear()
                    imagesList.addAll(found)
                    if (imagesList.size <= 0) {
                        messageTextView!!.visibility = View.VISIBLE
                        messageTextView!!.setText(R.string.cant_find_whatsapp_dir)
                    } else {
                        messageTextView!!.visibility = View.GONE
                        messageTextView!!.text = ""
                    }
                    // A new adapter over the same imagesList is attached on every run where the
                    // folder had entries, even if none were .jpg.
                    setAdapter()
                }
            } else {
                handler.post {
                    imagesList.clear()
                    // No new adapter is made here; the existing one, if any, is told that its list
                    // is now empty.
                    imageAdapter?.notifyDataSetChanged()
                    messageTextView!!.visibility = View.VISIBLE
                    messageTextView!!.setText(R.string.cant_find_whatsapp_dir)
                    // The screen may have been left while the folder was read.
                    if (isAdded) Toast.makeText(activity, getString(R.string.cant_find_whatsapp_dir), Toast.LENGTH_SHORT).show()
                }
            }
            // Posted after the result post, so the indicator stops only once the list has been
            // updated.
            handler.post { swipeRefreshLayout!!.isRefreshing = false }
        }.start()
    }

    private fun setAdapter() {
        imageAdapter = ImagesStatusAdapter(imagesList, this)
        recyclerView!!.adapter = imageAdapter
        imageAdapter!!.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Rescans each time the fragment returns to the foreground, so files added or removed
        // meanwhile show up.
        getImageStatus()
    }

    override fun onItemClick(position: Int) {
        startActivity(position)
    }

    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        // Only a successful load is handled: the ad is stored for showInterstitial, and a failed
        // load leaves the field as it was.
        InterstitialAd.load(requireActivity(), resources.getString(R.string.interstitialId), adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                this@ImageStatusFragment.interstitialAd = interstitialAd
            }
        })
    }

    /**
     * When an ad is loaded, the preview waits until the ad is dismissed; then a fresh ad is
     * requested and the preview opens. With no ad loaded, the preview opens at once. A failed show
     * only clears the ad.
     */
    private fun showInterstitial(position: Int) {
        if (interstitialAd != null) {
            if (interstitialAd != null) {
                interstitialAd!!.show(requireActivity())
            }
            if (interstitialAd != null) {
                interstitialAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        interstitialAd = null
                        loadInterstitialAd()
                        startActivity(position)
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // Called when ad fails to show.
                        interstitialAd = null
                    }

                    override fun onAdShowedFullScreenContent() {}
                })
            }
        } else {
            startActivity(position)
        }
    }

    private fun startActivity(position: Int) {
        // The preview gets the whole current list plus the start index, flagged as unsaved images,
        // so position must index into imagesList as it stands now.
        val intent = Intent(activity, FullImagePreViewActivity::class.java)
        intent.putExtra("position", position)
        intent.putExtra("isSavedImages", false)
        intent.putExtra("isVideo", false)
        val bundle = Bundle()
        // This call needs StatusSaver to be Parcelable; the preview reads the list under this key.
        bundle.putParcelableArrayList("imagesStatusList", imagesList)
        intent.putExtras(bundle)
        activity?.startActivity(intent)
    }
}
