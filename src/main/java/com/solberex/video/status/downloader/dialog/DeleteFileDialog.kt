/*
 * Asks whether to delete a given file and deletes it only when Yes is tapped; No or cancelling
 * just closes the dialog.
 */
package com.solberex.video.status.downloader.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.solberex.video.status.downloader.R
import java.io.File

object DeleteFileDialog {
    fun showDialog(mContext: Context, file: File) {
        val dialog = Dialog(mContext)
        val dialogView: View = LayoutInflater.from(mContext).inflate(R.layout.dialog_all_views, null)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(dialogView)
        val messageTextView = dialog.findViewById<TextView>(R.id.desTextView)
        messageTextView.text = mContext.resources.getString(R.string.do_you_want_to_delete_image)
        val noTextView = dialog.findViewById<TextView>(R.id.noTextView)
        val yesTextView = dialog.findViewById<TextView>(R.id.yesTextView)
        yesTextView.text = mContext.resources.getString(R.string.yes)
        noTextView.text = mContext.resources.getString(R.string.no)
        noTextView.setOnClickListener { dialog.dismiss() }
        yesTextView.setOnClickListener {
            // The dialog closes first, then the file is removed synchronously on the click thread;
            // nothing here notifies the caller, so any list showing the file is only updated by
            // its own reload.
            dialog.dismiss()
            file.delete()
        }
        // The width fills the screen and the height wraps the message and buttons.
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.show()
    }
}
