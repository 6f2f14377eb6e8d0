/*
 * Receives each stage of a reward ad, every call naming the provider type and position alias; the
 * provider test expects a shown ad to report start, loaded, cached, show, expose, complete, reward
 * verify and close in that order.
 */
package com.netease.cloudmusic.adsparrow.core.inf

/**
 * 激励视频广告状态回调
 */
interface IncentiveAdStateListener {
    fun onAdRequestStart(adProviderType: String, adPositionAlias: String)

    fun onAdRequestFailed(adProviderType: String, adPositionAlias: String, msg: String)

    fun onAdLoaded(adProviderType: String, adPositionAlias: String, price: Int)

    fun onAdVideoCached(adProviderType: String, adPositionAlias: String)

    fun onAdShow(adProviderType: String, adPositionAlias: String)

    fun onAdExpose(adProviderType: String, adPositionAlias: String)

    fun onAdClicked(adProviderType: String, adPositionAlias: String)

    fun onAdClose(adProviderType: String, adPositionAlias: String)

    fun onAdVideoComplete(adProviderType: String, adPositionAlias: String)

    fun onAdRewardVerify(adProviderType: String, adPositionAlias: String)
}
