/*
 * Contract for an ad network: request a reward ad, optionally showing it at once, with events sent
 * to a listener; show a loaded ad later; map aliases to code ids; report bidding results.
 */
package com.netease.cloudmusic.adsparrow.core.inf

import android.content.Context

/**
 * 广告提供者
 */
interface IAdProvider {
    fun requestIncentiveAd(
        context: Context,
        adProviderType: String,
        adPositionAlias: String,
        requestAndShow: Boolean,
        listener: IncentiveAdStateListener,
    )

    fun showIncentiveAd(context: Context): Boolean

    fun getPositionCode(adPositionAlias: String): String

    fun win(adProviderType: String, winPrice: Int, sortedPriceResult: List<Pair<String, Int?>>)

    fun loss(adProviderType: String, lossReason: String, sortedPriceResult: List<Pair<String, Int?>>)
}
