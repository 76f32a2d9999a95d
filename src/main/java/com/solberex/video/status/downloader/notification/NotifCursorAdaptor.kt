package com.solberex.video.status.downloader.notification

import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ImageView
import android.widget.TextView
import com.solberex.video.status.downloader.R

/**
 * Flags 0 registers no content observer, so rows added later appear only after a new cursor is
 * swapped in. CursorAdapter needs an "_id" column in the cursor.
 */
class NotifCursorAdaptor(context: Context, c: Cursor?) :
    CursorAdapter(context, c, 0) {
    var context: Context

    init {
        this.context = context
    }

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        // attachToRoot is false because the list attaches the row itself.
        return LayoutInflater.from(context).inflate(R.layout.message_item, parent, false)
    }

    // The bindView method is used to bind all data to a given view
    // such as setting the text on a TextView.
    override fun bindView(view: View, context: Context, cursor: Cursor) {
        // Find fields to populate in inflated template
        val appName = view.findViewById<TextView>(R.id.app_name)
        val time = view.findViewById<TextView>(R.id.time)
        val date = view.findViewById<TextView>(R.id.date)
        val title = view.findViewById<TextView>(R.id.app_title)
        val text = view.findViewById<TextView>(R.id.app_text)
        val iconImage = view.findViewById<ImageView>(R.id.appIcon)
        // Extract properties from cursor
        val nameColumnIndex = cursor.getColumnIndex("name")
        val timeColumnIndex = cursor.getColumnIndex("time")
        val dateColumnIndex = cursor.getColumnIndex("date")
        val titleColumnIndex = cursor.getColumnIndex("title")
        val textColumnIndex = cursor.getColumnIndex("text")
        val packageNameColumnIndex = cursor.getColumnIndex("packagename")
        // Column names must match the notifications table; getColumnIndex returns -1 for a missing
        // one.
        val pkgname = cursor.getString(packageNameColumnIndex)
        try {
            val icon: Drawable = context.packageManager.getApplicationIcon(pkgname)
            iconImage.setImageDrawable(icon)
        } catch (e: PackageManager.NameNotFoundException) {
            // A recycled row must not keep the previous row's icon.
            iconImage.setImageDrawable(null)
            e.printStackTrace()
        }
        // Populate fields with extracted properties
        appName.text = cursor.getString(nameColumnIndex)
        time.text = cursor.getString(timeColumnIndex)
        date.text = cursor.getString(dateColumnIndex)
        title.text = cursor.getString(titleColumnIndex)
        text.text = cursor.getString(textColumnIndex)
    }
}
