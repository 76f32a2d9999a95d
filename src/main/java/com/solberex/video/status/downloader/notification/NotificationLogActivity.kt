package com.solberex.video.status.downloader.notification

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat

/**
 * Lists the stored notifications, newest first. Asks for notification access while the listener
 * has none.
 */
class NotificationLogActivity : AppCompatActivity() {
    private lateinit var dbHelper: NotifyDbHelper
    private lateinit var adapter: NotifCursorAdaptor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dbHelper = NotifyDbHelper(this)
        adapter = NotifCursorAdaptor(this, null)
        setContentView(ListView(this).also { it.adapter = adapter })
        if (!NotificationManagerCompat.getEnabledListenerPackages(this).contains(packageName)) {
            startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
        }
    }

    override fun onResume() {
        super.onResume()
        // The adaptor watches no cursor, so each return to the screen reads the table again.
        adapter.changeCursor(dbHelper.readableDatabase.query("notifications", null, null, null, null, null, "timeinmilli DESC"))
    }

    override fun onDestroy() {
        adapter.changeCursor(null)
        dbHelper.close()
        super.onDestroy()
    }
}
