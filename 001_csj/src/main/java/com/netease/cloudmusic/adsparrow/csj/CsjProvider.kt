/*
 * Wraps the TTAdSdk reward video API behind IAdProvider: a request builds an AdSlot from the
 * configured position code and user id, loads it, and relays every SDK event to an
 * IncentiveAdStateListener through coroutines launched on AdSparrow.mainScope. The one loaded ad
 * is kept in a single nullable field that the show and bidding methods read. That field is set
 * when a load succeeds and cleared on a load error or when the ad closes, so showing or bidding
 * only acts between a successful load and the close. With requestAndShow, the ad is shown as soon
 * as the SDK reports it cached.
 */
package com.netease.cloudmusic.adsparrow.csj

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.netease.cloudmusic.adsparrow.core.AdSparrow
import com.netease.cloudmusic.adsparrow.core.inf.IAdProvider
import com.netease.cloudmusic.adsparrow.core.inf.IncentiveAdStateListener
import com.netease.cloudmusic.adsparrow.utils.CMSDKLogUtils
import kotlinx.coroutines.launch

/**
 * 激励视频广告提供者
 */
open class CsjProvider : IAdProvider {
    companion object {
        private const val TAG = "CsjProvider"
    }

    /**
     * Shared by all methods of this instance. A later request overwrites it, so show, win and loss
     * always act on the most recently loaded ad, not on the one a caller may have in mind.
     */
    private var incentiveVideoAd: TTRewardVideoAd? = null //激励视频广告实例

    /**
     * @note 请保证传入的是activity
     */
    override fun requestIncentiveAd(
        context: Context,
        adProviderType: String,
        adPositionAlias: String,
        requestAndShow: Boolean,
        listener: IncentiveAdStateListener,
    ) {
        requestIncentiveAdInner(context, adProviderType, adPositionAlias, requestAndShow, listener)
    }

    /**
     * @note 请保证传入的是activity，否则不会展示广告
     */
    override fun showIncentiveAd(context: Context): Boolean {
        val systemTime = System.currentTimeMillis()
        // With no loaded ad the expiry falls back to 0, which is always in the past, so showing
        // without a loaded ad returns false here.
        val expTime = incentiveVideoAd?.expirationTimestamp ?: 0

        CMSDKLogUtils.d(TAG, "过期时间：$expTime systemTime = $systemTime")

        // An expiry equal to the current millisecond also counts as expired. For example, with an
        // expiry of 1000 and a current time of 1000, the method returns false.
        if (expTime <= System.currentTimeMillis()) {
            CMSDKLogUtils.e(TAG, "广告已过期")
            return false
        }

        // Only an Activity context shows the ad. Any other context shows nothing and returns false.
        context.takeIf { it is Activity }?.apply {
            incentiveVideoAd?.showRewardVideoAd(this as Activity?)
        } ?: return false
        // Reaching this line means the ad was present, unexpired and handed to showRewardVideoAd
        // with an Activity. It does not confirm that the SDK actually displayed it.
        return true
    }

    override fun getPositionCode(adPositionAlias: String): String {
        // An alias that has no entry in the config map yields an empty string instead of null.
        // That value is then passed as the code id in requestIncentiveAdInner.
        return AdSparrowCsj.config.adPositionAliasWithCode[adPositionAlias] ?: ""
    }

    /**
     * 广告竞价结果上报Csj
     */
    override fun win(
        adProviderType: String,
        winPrice: Int,
        sortedPriceResult: List<Pair<String, Int?>>,
    ) {
        // The price of the second entry is reported as the win price. For example,
        // [("a",500),("b",300)] reports win(300.0). A list with zero or one entry, or a null
        // second price, reports win(null).
        if (sortedPriceResult.size > 1) {
            incentiveVideoAd?.win(sortedPriceResult[1].second?.toDouble())
        } else {
            incentiveVideoAd?.win(null)
        }
    }

    /**
     * 广告竞价结果上报Csj
     */
    override fun loss(
        adProviderType: String,
        lossReason: String,
        sortedPriceResult: List<Pair<String, Int?>>,
    ) {
        // The first entry's price is reported as the winning price on loss. For example,
        // [("a",500),("b",300)] reports loss(500.0, null, null), and an empty list reports null.
        val winPrice: Double? = if (sortedPriceResult.isNotEmpty()) {
            sortedPriceResult[0].second?.toDouble()
        } else {
            null
        }
        incentiveVideoAd?.loss(
            winPrice, null, null
        )
    }


    /**
     * 激励视频广告请求
     *
     * @param context 上下文
     * @param adProviderType  广告类型
     * @param adPositionAlias 广告位别名
     * @param requestAndShow  是否广告回调后自动显示
     */
    private fun requestIncentiveAdInner(
        context: Context,
        adProviderType: String,
        adPositionAlias: String,
        requestAndShow: Boolean,
        listener: IncentiveAdStateListener,
    ) {
        // Listener events are posted to AdSparrow.mainScope rather than called directly. They
        // therefore run in that scope's context, whichever thread the SDK calls back on.
        AdSparrow.mainScope.launch {//广告请求
            listener.onAdRequestStart(adProviderType, adPositionAlias)
        }


        // The code id comes from the alias mapping and the user id from the shared AdSparrowCsj
        // config, both read when the request is made.
        val adSlotBuilder = AdSlot.Builder().setCodeId(getPositionCode(adPositionAlias))
            .setUserID(AdSparrowCsj.config.userId)// 用户id


        // The callback captures this request's type, alias, context and requestAndShow flag, so
        // every event it reports carries the values of the request that created it.
        val callback: TTAdNative.RewardVideoAdListener = object : TTAdNative.RewardVideoAdListener {
            /**
             * 请求广告错误回调
             */
            override fun onError(code: Int, message: String?) {
                AdSparrow.mainScope.launch {
                    CMSDKLogUtils.e(
                        TAG,
                        "adProviderType = $adProviderType adPositionAlias = $adPositionAlias request error $code $message"
                    )
                    listener.onAdRequestFailed(adProviderType, adPositionAlias, message ?: "")
                }

                // The field is cleared synchronously, outside the coroutine. Show and bidding
                // calls are therefore no-ops even before the listener hears of the failure.
                incentiveVideoAd = null
            }

            /**
             * 请求成功的激励视频广告回调
             */
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                //成功接口
                incentiveVideoAd = ad //赋值给外部变量


                //添加广告监听，激励广告与再看一个共用
                val adInteractionListener: TTRewardVideoAd.RewardAdInteractionListener =
                    object : TTRewardVideoAd.RewardAdInteractionListener {
                        // Show and expose are always sent together and in this order, within one
                        // coroutine.
                        override fun onAdShow() {
                            AdSparrow.mainScope.launch {
                                //广告显示
                                listener.onAdShow(adProviderType, adPositionAlias)
                                //广告显示-曝光
                                listener.onAdExpose(adProviderType, adPositionAlias)
                            }
                        }

                        override fun onAdVideoBarClick() {
                            AdSparrow.mainScope.launch {
                                //广告点击
                                listener.onAdClicked(adProviderType, adPositionAlias)
                            }
                        }

                        // The field is cleared before the close is posted. A listener that tries
                        // to show again from onAdClose therefore gets false until a new load
                        // succeeds.
                        override fun onAdClose() {
                            //关闭广告
                            incentiveVideoAd = null//缓存清除
                            AdSparrow.mainScope.launch {
                                listener.onAdClose(adProviderType, adPositionAlias)
                            }
                        }

                        override fun onVideoComplete() {
                            //广告播放完毕
                            AdSparrow.mainScope.launch {
                                listener.onAdVideoComplete(adProviderType, adPositionAlias)
                            }
                        }


                        override fun onVideoError() {
                            //广告播放错误
                        }

                        /**
                         * 已废弃，奖励以onRewardArrived为准
                         */
                        @Deprecated("Deprecated in Java")
                        override fun onRewardVerify(
                            rewardVerify: Boolean,
                            rewardAmount: Int,
                            rewardName: String?,
                            errorCode: Int,
                            errorMsg: String?,
                        ) {

                        }

                        /**
                         * 奖励回调
                         * [isRewardValid] true：发奖有效 false：发奖无效
                         */
                        override fun onRewardArrived(
                            isRewardValid: Boolean,
                            rewardType: Int,
                            extraInfo: Bundle?,
                        ) {
                            // isRewardValid, rewardType and extraInfo are only logged.
                            // onAdRewardVerify is sent whether isRewardValid is true or false.
                            AdSparrow.mainScope.launch {
                                CMSDKLogUtils.i(
                                    TAG,
                                    "onAdRewardVerify adProviderType = $adProviderType adPositionAlias = $adPositionAlias isRewardValid = $isRewardValid rewardType = $rewardType extraInfo = $extraInfo"
                                )
                                //发放奖励
                                listener.onAdRewardVerify(adProviderType, adPositionAlias)
                            }
                        }

                        override fun onSkippedVideo() {
                            //广告跳过
                        }

                    }
                // The same listener object serves both the main ad and the play-again ad. Events
                // from a replay reach the caller with identical type and alias and cannot be told
                // apart.
                incentiveVideoAd?.setRewardAdInteractionListener(adInteractionListener)//激励广告监听

                incentiveVideoAd?.setRewardPlayAgainInteractionListener(adInteractionListener)//再看一个监听


                //添加下载监听
                incentiveVideoAd?.setDownloadListener(object : TTAppDownloadListener {
                    // None of the download progress callbacks forwards anything to the listener.
                    override fun onIdle() {
                    }

                    override fun onDownloadActive(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String?,
                        appName: String?,
                    ) {

                    }

                    override fun onDownloadPaused(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String?,
                        appName: String?,
                    ) {

                    }

                    override fun onDownloadFailed(
                        totalBytes: Long,
                        currBytes: Long,
                        fileName: String?,
                        appName: String?,
                    ) {

                    }

                    override fun onDownloadFinished(
                        totalBytes: Long,
                        fileName: String?,
                        appName: String?,
                    ) {

                    }

                    override fun onInstalled(fileName: String?, appName: String?) {

                    }

                })


                // Only an Int stored under "price" counts. A missing map, a missing key, or a
                // value of another type (for example the string "1200" or a Long) gives 0. An Int
                // value of 1200 gives 1200.
                val price = (incentiveVideoAd?.mediaExtraInfo?.get("price") as? Int) ?: 0
                AdSparrow.mainScope.launch {
                    //回调广告请求成功
                    listener.onAdLoaded(adProviderType, adPositionAlias, price)
                }
            }

            /**
             * 广告缓存成功
             */
            @Deprecated("Deprecated in Java")
            override fun onRewardVideoCached() {
                //已废弃
                // do nothing
            }

            /**
             * 广告缓存成功
             */
            override fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd?) {
                //回调已完成cache -- > 可以展现
                AdSparrow.mainScope.launch {
                    // This is sent on the cached callback, which can follow onAdLoaded. It marks
                    // the point at which the ad is ready to show.
                    listener.onAdVideoCached(adProviderType, adPositionAlias)
                }

                if (requestAndShow) {
                    // The Boolean result is ignored. If the request context was not an Activity,
                    // or the ad has already expired, nothing is shown and no event reports it.
                    showIncentiveAd(context)
                }
            }
        }

        // The ad native is created from the request context on each call. loadRewardVideoAd
        // returns at once, and results arrive only through the callback above.
        val adNative = TTAdSdk.getAdManager().createAdNative(context)

        adNative.loadRewardVideoAd(
            adSlotBuilder.build(),
            callback
        )//发起广告请求
    }

}
