/*
 * Passes a tag and message straight to android.util.Log at info, debug or error level.
 */
package com.netease.cloudmusic.adsparrow.utils

import android.util.Log

object CMSDKLogUtils {
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
