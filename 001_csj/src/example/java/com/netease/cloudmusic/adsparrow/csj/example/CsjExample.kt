/*
 * Runs the reward-ad provider end to end from an Activity, printing each step and callback.
 * onCreate initialises once with an empty appId, which fails, then with a real config, builds the
 * provider from the returned class path and requests and shows the 'reward' ad. The rest runs in
 * callbacks once the main looper idles: onAdClose requests again without showing and turns bidding
 * on, so the next onAdLoaded reports a win and a loss and then requests an alias with no code id.
 */
package com.netease.cloudmusic.adsparrow.csj.example

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.netease.cloudmusic.adsparrow.core.inf.IAdProvider
import com.netease.cloudmusic.adsparrow.core.inf.IncentiveAdStateListener
import com.netease.cloudmusic.adsparrow.core.inf.InitListener
import com.netease.cloudmusic.adsparrow.csj.AdSparrowCsj
import com.netease.cloudmusic.adsparrow.csj.config.AdSparrowCsjConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Example: an app's Activity using the reward-video provider, over the ad SDK stand-in of stubs/.
 * CsjExample starts it under Robolectric, the Android host here, with the log on the console.
 */
class CsjExampleActivity : Activity(), InitListener, IncentiveAdStateListener {
    /**
     * Assigned in onCreate before any callback can run, since callbacks arrive only when the
     * looper idles.
     */
    private lateinit var provider: IAdProvider
    private var bidding = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        println("1. init with an empty appId")
        // Fails with code 4001 'appId is empty', which leaves init open to a retry by the next
        // call.
        AdSparrowCsj.initProvider(this, "csj", AdSparrowCsjConfig.Builder("", "example").build(), this)
        val config = AdSparrowCsjConfig.Builder("5001", "example").userId("user-1")
            .adPositionAliasWithCode(mapOf("reward" to "9001")).build()
        println("2. init with $config")
        val adProvider = AdSparrowCsj.initProvider(this, "csj", config, this)
        println("   returned $adProvider")
        provider = Class.forName(adProvider.classPath).getDeclaredConstructor().newInstance() as IAdProvider
        println("3. request 'reward' (code id ${provider.getPositionCode("reward")}) and show it")
        provider.requestIncentiveAd(this, "csj", "reward", true, this)
    }

    override fun onSuccess() = println("   init success")
    override fun onFailure(code: Int, msg: String) = println("   init failure: $code $msg")

    override fun onAdRequestStart(adProviderType: String, adPositionAlias: String) = println("   request start")
    override fun onAdRequestFailed(adProviderType: String, adPositionAlias: String, msg: String) =
        println("   request failed: $msg")
    override fun onAdVideoCached(adProviderType: String, adPositionAlias: String) = println("   cached")
    override fun onAdShow(adProviderType: String, adPositionAlias: String) = println("   show")
    override fun onAdExpose(adProviderType: String, adPositionAlias: String) = println("   expose")
    override fun onAdClicked(adProviderType: String, adPositionAlias: String) = println("   clicked")
    override fun onAdVideoComplete(adProviderType: String, adPositionAlias: String) = println("   complete")
    override fun onAdRewardVerify(adProviderType: String, adPositionAlias: String) = println("   reward verify")

    override fun onAdLoaded(adProviderType: String, adPositionAlias: String, price: Int) {
        println("   loaded, price $price")
        if (!bidding) return
        // Winner first; with a price of 321 the runner-up is 160, the value win reports as 160.0.
        val won = listOf("csj" to price, "other" to price / 2)
        println("   win with $won")
        provider.win("csj", price, won)
        // Winner first at double the price, so loss reports it, e.g. 642.0 for 321.
        val lost = listOf("other" to price * 2, "csj" to price)
        println("   loss with $lost")
        provider.loss("csj", "price too low", lost)
        // This request fails for lack of a code id, so onAdLoaded is not reached again and the
        // chain ends.
        println("6. request 'unknown' (no code id)")
        provider.requestIncentiveAd(this, "csj", "unknown", true, this)
    }

    override fun onAdClose(adProviderType: String, adPositionAlias: String) {
        println("   close")
        println("4. showIncentiveAd after the close: ${provider.showIncentiveAd(this)}")
        println("5. request 'reward' without showing, then report the bidding")
        bidding = true
        // requestAndShow false means no show and no onAdClose, so this callback does not run
        // again.
        provider.requestIncentiveAd(this, "csj", "reward", false, this)
    }
}

@RunWith(RobolectricTestRunner::class)
class CsjExample {
    @Test
    fun run() {
        ShadowLog.stream = System.out
        Robolectric.buildActivity(CsjExampleActivity::class.java).setup()
        // Runs the queued main-thread tasks, which carry the ad callbacks.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
