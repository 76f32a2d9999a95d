package com.solberex.video.status.downloader.notification

import android.app.Notification
import android.content.ContentValues
import android.content.pm.PackageManager
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Stores each notification posted on the device as one row of the notifications table.
 */
class NotificationListener : NotificationListenerService() {
    override fun onNotificationPosted(sbn: StatusBarNotification) {
        val extras = sbn.notification.extras
        val name = try {
            packageManager.getApplicationLabel(packageManager.getApplicationInfo(sbn.packageName, 0)).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            sbn.packageName
        }
        val posted = Date(sbn.postTime)
        val values = ContentValues().apply {
            put("name", name)
            put("title", extras.getCharSequence(Notification.EXTRA_TITLE)?.toString())
            put("text", extras.getCharSequence(Notification.EXTRA_TEXT)?.toString())
            put("time", SimpleDateFormat("HH:mm", Locale.getDefault()).format(posted))
            put("date", SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(posted))
            put("packagename", sbn.packageName)
            put("timeinmilli", sbn.postTime)
        }
        NotifyDbHelper(this).use { it.writableDatabase.insert("notifications", null, values) }
    }
}
