/*
 * Asks the media scanner to index one file. init opens the connection, the connected callback
 * requests the scan, and completion disconnects it, so each instance serves one file.
 */
package com.solberex.video.status.downloader.utils

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri

import java.io.File

class FileMediaScanner(context: Context?, mFile: File) : MediaScannerConnection.MediaScannerConnectionClient {
    private val mMs: MediaScannerConnection
    private val mFile: File

    override fun onMediaScannerConnected() {
        mMs.scanFile(mFile.absolutePath, null)
    }

    override fun onScanCompleted(path: String, uri: Uri?) {
        mMs.disconnect()
    }

    /**
     * mFile is set before connect(), because the connected callback reads it.
     */
    init {
        this.mFile = mFile
        mMs = MediaScannerConnection(context, this)
        mMs.connect()
    }
}
