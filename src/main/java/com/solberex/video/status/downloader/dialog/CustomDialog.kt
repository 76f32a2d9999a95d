/*
 * Shows one confirm dialog whose message and Yes action depend on an integer code compared against
 * Constants values. The rate, share, more-apps and privacy codes make Yes start a view or send
 * intent through the helpers below. Any other code makes Yes finish the calling activity. No, or
 * cancelling the dialog, only dismisses it.
 */
package com.solberex.video.status.downloader.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.solberex.video.status.downloader.R
import com.solberex.video.status.downloader.activities.BaseActivity
import com.solberex.video.status.downloader.utils.Constants

object CustomDialog {
    /**
     * The caller has to be a BaseActivity because the fallback case calls finish() on it.
     */
    fun showDialog(mContext: BaseActivity, value: Int) {
        val dialog = Dialog(mContext)
        val dialogView: View = LayoutInflater.from(mContext).inflate(R.layout.dialog_all_views, null)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(dialogView)
        val messageTextView = dialog.findViewById<TextView>(R.id.desTextView)
        messageTextView.text = mContext.resources.getString(R.string.do_you_want_to_delete_image)
        val noTextView = dialog.findViewById<TextView>(R.id.noTextView)
        val yesTextView = dialog.findViewById<TextView>(R.id.yesTextView)
        // Checked in the same order as the click handler below, so each message is paired with the
        // matching Yes action.
        if (value == Constants.RATE_US) {
            messageTextView.text = mContext.resources.getString(R.string.rate_us)
        } else if (value == Constants.SHARE_US) {
            messageTextView.text = mContext.resources.getString(R.string.share_us)
        } else if (value == Constants.MORE_APPS) {
            messageTextView.text = mContext.resources.getString(R.string.more_apps)
        } else if (value == Constants.PRIVACY_POLICY) {
            messageTextView.text = mContext.resources.getString(R.string.privacy_policy)
        } else {
            messageTextView.text = mContext.resources.getString(R.string.exit_app)
        }
        yesTextView.text = mContext.resources.getString(R.string.yes)
        noTextView.text = mContext.resources.getString(R.string.no)
        yesTextView.setOnClickListener {
            if (value == Constants.RATE_US) {
                openLink(mContext, "http://play.google.com/store/apps/details?id=" + mContext.getPackageName())
            } else if (value == Constants.SHARE_US) {
                shareIt(mContext)
            } else if (value == Constants.MORE_APPS) {
                openLink(mContext, "https://play.google.com/store/apps/developer?id=Example+Studio")
            } else if (value == Constants.PRIVACY_POLICY) {
                openLink(mContext, "https://sites.google.com/view/examplestudio/home")
            } else {
                mContext.finish()
            }
            // Runs after every Yes action, including after finish() in the fallback case.
            dialog.dismiss()
        }
        noTextView.setOnClickListener { dialog.dismiss() }
        // Applied after setContentView and before show, so the dialog spans the screen width and
        // its height wraps the content.
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.show()
    }

    private fun shareIt(context: Context) {
        // The send intent carries this app's own store link, built from the package name, as plain
        // text; the system picks the receiving app.
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share Vua")
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.packageName)
        sendIntent.type = "text/plain"
        context.startActivity(sendIntent)
    }

    private fun openLink(context: Context, link: String) {
        // The string is parsed into an ACTION_VIEW intent, and whichever app resolves that URI
        // handles it.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }
}
