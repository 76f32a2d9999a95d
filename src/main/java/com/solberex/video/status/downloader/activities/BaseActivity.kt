package com.solberex.video.status.downloader.activities

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's own screens that show CustomDialog.
 */
open class BaseActivity : AppCompatActivity()
