/*
 * Hears whether the ad SDK started, or its failure code and message.
 */
package com.netease.cloudmusic.adsparrow.core.inf

interface InitListener {
    fun onSuccess()

    fun onFailure(code: Int, msg: String)
}
