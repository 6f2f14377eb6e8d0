/*
 * Stand-in for the reward-video ad SDK com.bytedance.sdk.openadsdk, which no registry here serves.
 * It is not the real SDK: it serves no ads from a network. With only the members that 001_csj
 * calls, it starts when init had an appId, loads an ad for any non-empty code id (its price worked
 * out from the code id), plays the ad's events when shown and logs the bidding prices it is told.
 */
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log

class TTAdConfig private constructor(val appId: String, val values: Map<String, Any>) {

    class Builder {
        private var appId = ""
        private val values = mutableMapOf<String, Any>()

        private fun put(key: String, value: Any) = apply { values[key] = value }

        fun appId(appId: String) = apply { this.appId = appId }
        fun appName(appName: String) = put("appName", appName)
        fun themeStatus(themeStatus: Int) = put("themeStatus", themeStatus)
        fun useTextureView(useTextureView: Boolean) = put("useTextureView", useTextureView)
        fun titleBarTheme(titleBarTheme: Int) = put("titleBarTheme", titleBarTheme)
        fun allowShowNotify(allowShowNotify: Boolean) = put("allowShowNotify", allowShowNotify)
        fun debug(debug: Boolean) = put("debug", debug)
        fun directDownloadNetworkType(vararg types: Int) = put("directDownloadNetworkType", types.toList())
        fun supportMultiProcess(supportMultiProcess: Boolean) = put("supportMultiProcess", supportMultiProcess)
        fun paid(paid: Boolean) = put("paid", paid)
        fun build() = TTAdConfig(appId, values.toMap())
    }
}

object TTAdSdk {
    private var config: TTAdConfig? = null

    interface Callback {
        fun success()
        fun fail(errorCode: Int, msg: String?)
    }

    @JvmStatic
    fun init(context: Context, config: TTAdConfig) {
        this.config = config
    }

    @JvmStatic
    fun start(callback: Callback) {
        when {
            config == null -> callback.fail(4000, "init was not called")
            config!!.appId.isEmpty() -> callback.fail(4001, "appId is empty")
            else -> callback.success()
        }
    }

    @JvmStatic
    fun getAdManager() = TTAdManager()
}

class TTAdManager {
    fun createAdNative(context: Context) = TTAdNative()
}

class AdSlot private constructor(val codeId: String, val userID: String) {
    class Builder {
        private var codeId = ""
        private var userID = ""
        fun setCodeId(codeId: String) = apply { this.codeId = codeId }
        fun setUserID(userID: String) = apply { this.userID = userID }
        fun build() = AdSlot(codeId, userID)
    }
}

class TTAdNative {
    interface RewardVideoAdListener {
        fun onError(code: Int, message: String?)
        fun onRewardVideoAdLoad(ad: TTRewardVideoAd?)
        @Deprecated("Use onRewardVideoCached(TTRewardVideoAd)")
        fun onRewardVideoCached()
        fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd?)
    }

    /** An empty code id fails; any other gives an ad, valid for 30 minutes, then cached. */
    fun loadRewardVideoAd(adSlot: AdSlot, listener: RewardVideoAdListener) {
        if (adSlot.codeId.isEmpty()) {
            listener.onError(40006, "code id is empty")
            return
        }
        val price = adSlot.codeId.hashCode().mod(1000) + 1
        val ad = TTRewardVideoAd(System.currentTimeMillis() + 30 * 60 * 1000, mapOf("price" to price))
        listener.onRewardVideoAdLoad(ad)
        listener.onRewardVideoCached(ad)
    }
}

class TTRewardVideoAd(val expirationTimestamp: Long, val mediaExtraInfo: Map<String, Any>?) {
    private var listener: RewardAdInteractionListener? = null

    interface RewardAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onVideoError()
        @Deprecated("Use onRewardArrived")
        fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?)
        fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?)
        fun onSkippedVideo()
    }

    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener?) {
        this.listener = listener
    }

    /** The stand-in offers no play-again ad, so this listener is never called. */
    fun setRewardPlayAgainInteractionListener(listener: RewardAdInteractionListener?) {}

    /** The stand-in downloads nothing, so this listener is never called. */
    fun setDownloadListener(listener: TTAppDownloadListener?) {}

    /** Plays the ad through to its reward: show, video complete, reward arrived, close. */
    fun showRewardVideoAd(activity: Activity?) {
        if (activity == null) return
        val listener = listener ?: return
        listener.onAdShow()
        listener.onVideoComplete()
        listener.onRewardArrived(true, 0, null)
        listener.onAdClose()
    }

    fun win(auctionPrice: Double?) {
        Log.i(TAG, "win auctionPrice=$auctionPrice")
    }

    fun loss(auctionPrice: Double?, lossReason: String?, winBidder: String?) {
        Log.i(TAG, "loss auctionPrice=$auctionPrice lossReason=$lossReason winBidder=$winBidder")
    }

    companion object {
        const val TAG = "TTRewardVideoAd"
    }
}

interface TTAppDownloadListener {
    fun onIdle()
    fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?)
    fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?)
    fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?)
    fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?)
    fun onInstalled(fileName: String?, appName: String?)
}
