/*
 * Shared mutable flags and the numeric codes 101 to 104, read and written through the companion
 * without any instance.
 */
package com.solberex.video.status.downloader.utils

class Constants{
    companion object {
        var IS_WHATS_APP_STATUS = true
        var IS_BUSINESS_STATUS = false
        var IS_GB_STATUS = false
        var IS_LONG_CLICK = false
        var RATE_US= 101
        var SHARE_US= 102
        var MORE_APPS= 103
        var PRIVACY_POLICY= 104
    }
}
