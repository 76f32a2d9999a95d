/*
 * Copies one chosen status image or video from its source path into the app's own external files
 * folder under a timestamped name. It then has the media scanner index the copy and posts a
 * notification that opens it. copyFile drives the whole path: it names the file, copies it, stamps
 * the time, starts FileMediaScanner and then calls showNotification. On Android O and later,
 * showNotification first registers the channel through makeNotificationChannel.
 */
package com.solberex.video.status.downloader.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider

import com.solberex.video.status.downloader.R
import com.solberex.video.status.downloader.models.StatusSaver

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

import org.apache.commons.io.FileUtils

object Common {
    /**
     * STORAGE_FILE can be reassigned, but the directory values below are built once from it when
     * the object first loads, so a later change does not move them.
     */
    var STORAGE_FILE = Environment.getExternalStorageDirectory()
    /**
     * Each source has a pair of folders: an older one at the storage root and a newer one under
     * Android/media.
     */
    val STATUS_DIRECTORY = File(STORAGE_FILE.toString() +  File.separator +"WhatsApp/Media/.Statuses")
    val STATUS_DIRECTORY_NEW = File(STORAGE_FILE.toString() +  File.separator +"Android/media/com.whatsapp/WhatsApp/Media/.Statuses")
    val BUSINESS_DIRECTORY = File(STORAGE_FILE.toString() +  File.separator +"WhatsApp Business/Media/.Statuses")
    val BUSINESS_DIRECTORY_NEW = File(STORAGE_FILE.toString() +  File.separator +"Android/media/com.whatsapp.w4b/WhatsApp Business/Media/.Statuses")
    val GB_DIRECTORY = File(STORAGE_FILE.toString() +  File.separator +"GBWhatsApp/Media/.Statuses")
    val GB_DIRECTORY_NEW = File(STORAGE_FILE.toString() +  File.separator +"Android/media/com.whatsapp.w4b/GBWhatsApp/Media/.Statuses")
    const val GRID_COUNT = 2

    /**
     * This is used as the channel id by both the builder and the channel. The two must match, or
     * notifications on Android O and later have no channel to post to.
     */
    private const val CHANNEL_NAME = "MARLOW"


    /**
     * The context is nullable, but a null one throws a NullPointerException at the !! below, and
     * the IOException handler does not catch it.
     */
    fun copyFile(status : StatusSaver, context : Context?) {
        Log.d("Files", "Path: " + STORAGE_FILE.toString() + File.separator + "WhatsApp/Media/.Statuses")
        // The name is precise to the millisecond, so two saves in the same second keep both copies.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(Date())
        // The extension follows only isVideo, not the source file: a video gets VID_ plus the
        // stamp and .mp4, and anything else gets IMG_ and .jpg.
        val fileName = if(status.isVideo) "VID_" + timeStamp + ".mp4" else "IMG_" + timeStamp + ".jpg"
        val destinationPath = context!!.getExternalFilesDir(null).toString() + File.separator + fileName
        val destionationFile = File(destinationPath)
        Log.d("destination", "copyFile: $destionationFile")

        // Only IOException is caught; a failed copy prints the trace and skips the scan and the
        // notification.
        try {
            val sourcePath = status.path
            val sourceFile = File(sourcePath)
            Log.d("File", "copyFile: $sourceFile")
            Toast.makeText(context, "$sourceFile", Toast.LENGTH_SHORT).show()
            // Commons IO keeps the source's modified date on copy, so the next line resets it to
            // now.
            FileUtils.copyFile(sourceFile, destionationFile)
            destionationFile.setLastModified(System.currentTimeMillis())
            // The instance is not kept; building it starts the scan, and it disconnects itself
            // when the scan finishes.
            FileMediaScanner(context, destionationFile)
            showNotification(context, destionationFile, status)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun showNotification(context: Context, destFile: File, status: StatusSaver) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            makeNotificationChannel(context)
        }
        // The authority is the package name plus ".provider" and must match a FileProvider
        // registration whose paths cover this file.
        val fileUri: Uri? = FileProvider.getUriForFile(context, context.packageName + ".provider", File(destFile.absolutePath))
        val intent = Intent(Intent.ACTION_VIEW)
        if (status.isVideo) {
            intent.setDataAndType(fileUri, "video/*")
        } else {
            intent.setDataAndType(fileUri, "image/*")
        }
        // This grant lets the app that handles the view intent read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val activity = PendingIntent.getActivity(context, 0, intent, 0)
        val notificationbuilder = NotificationCompat.Builder(context, CHANNEL_NAME)
        notificationbuilder.setSmallIcon(R.drawable.ic_down_arrow)
            .setContentTitle(destFile.name)
            .setContentText("File Saved to" + destFile)
            .setAutoCancel(true)
            .setContentIntent(activity)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A random id gives each save its own notification instead of replacing the last one.
        notificationManager.notify(Random().nextInt(), notificationbuilder.build())
    }

    /**
     * Calling this on every save does not make duplicates, because creating a channel with an
     * existing id reuses it.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun makeNotificationChannel(context: Context) {
        val name: CharSequence = "Saved";
        val channel = NotificationChannel(CHANNEL_NAME, name, NotificationManager.IMPORTANCE_DEFAULT)
        channel.setShowBadge(true)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
    }
}
