/*
 * Checks the csj config builder, AdSparrowCsj.initProvider and the provider it names, run against
 * the TTAdSdk and TTAdNative classes under Robolectric. Each test gets a fresh provider by
 * reflection, records listener calls as strings and idles the main looper to release callbacks,
 * which come through a coroutine scope. AdSparrowCsj is a shared object, so its started flag is
 * reset before each test. Mockito's constructor mocking swaps in chosen ads to control price and
 * expiry, and the bidding prices are read back from the ad's log.
 */
package com.netease.cloudmusic.adsparrow.csj

import android.app.Activity
import android.os.Looper
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.netease.cloudmusic.adsparrow.core.entity.AdProvider
import com.netease.cloudmusic.adsparrow.core.inf.IAdProvider
import com.netease.cloudmusic.adsparrow.core.inf.IncentiveAdStateListener
import com.netease.cloudmusic.adsparrow.core.inf.InitListener
import com.netease.cloudmusic.adsparrow.csj.config.AdSparrowCsjConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class CsjProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()
    /**
     * A dynamic proxy records each listener call as the method name plus every argument after type
     * and alias, e.g. onAdLoaded:321 or onAdRequestFailed:code id is empty.
     */
    private val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IncentiveAdStateListener::class.java)) { _, method, args ->
        events += method.name + args.drop(2).joinToString("") { ":$it" }
        null
    } as IncentiveAdStateListener

    private fun config(appId: String = "5001") = AdSparrowCsjConfig.Builder(appId, "demo").userId("u1")
        .adPositionAliasWithCode(mapOf("reward" to "9001")).build()

    private var adProvider: AdProvider? = null

    /**
     * Returns what the InitListener heard; 'nothing' means initProvider called neither method.
     */
    private fun init(config: AdSparrowCsjConfig): String {
        var heard = "nothing"
        adProvider = AdSparrowCsj.initProvider(app, "csj", config, object : InitListener {
            override fun onSuccess() { heard = "success" }
            override fun onFailure(code: Int, msg: String) { heard = "failure $code $msg" }
        })
        return heard
    }

    private fun provider(): IAdProvider {
        val adProvider = AdSparrowCsj.initProvider(app, "csj", config())
        return Class.forName(adProvider.classPath).getDeclaredConstructor().newInstance() as IAdProvider
    }

    private fun names() = events.map { it.substringBefore(':') }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * While block runs, every TTAdNative constructed answers any call by handing ad to the
     * listener at argument index 1, so a load yields only onRewardVideoAdLoad, with no cached
     * call.
     */
    private fun <T> loading(ad: TTRewardVideoAd, block: () -> T): T = Mockito.mockConstructionWithAnswer(TTAdNative::class.java, { call ->
        (call.arguments[1] as TTAdNative.RewardVideoAdListener).onRewardVideoAdLoad(ad)
        null
    }).use { block() }

    /**
     * Keeps the win or loss text up to its price, dropping the loss reason and winning bidder.
     */
    private fun prices() = ShadowLog.getLogsForTag(TTRewardVideoAd.TAG).map { it.msg.substringBefore(" lossReason") }

    @Before
    fun reset() {
        // AdSparrowCsj is a process-wide object; without this a test would see the SDK already
        // started by an earlier one.
        AdSparrowCsj.csjSDKInit = false
    }

    @Test
    fun builderCopiesEveryOptionAtBuild() {
        val builder = AdSparrowCsjConfig.Builder("5001", "demo").debugMode(true).userId("u1").themeStatus(1)
            .customProviderClassPath("app.MyProvider").adPositionAliasWithCode(mapOf("reward" to "9001"))
        val config = builder.build()
        // Changing the builder after build leaves config as it was, which toString below shows.
        builder.userId("u2").adPositionAliasWithCode(emptyMap())
        assertEquals(
            "AdSparrowCsjConfig(appId='5001', appName='demo', customProvider=true, customProviderClassPath='app.MyProvider', " +
                "adPositionAliasWithCode={reward=9001}, debugMode=true, userId='u1', themeStatus=1)",
            config.toString(),
        )
    }

    @Test
    fun initProviderStartsTheSdkAndNamesTheProvider() {
        val config = config()
        assertEquals("success", init(config))
        assertEquals(AdProvider("csj", CsjProvider::class.java.name), adProvider)
        assertTrue(AdSparrowCsj.SDKInit)
        assertTrue(AdSparrowCsj.config === config)
    }

    @Test
    fun initRetriesAfterAFailureOnlyAndAlwaysStoresTheConfig() {
        // The empty appId fails with 4001; the next call with a real appId starts the SDK, but
        // once started a third call hears nothing yet still replaces the stored config.
        assertEquals("failure 4001 appId is empty", init(config("")))
        assertEquals("success", init(config()))
        val later = config("")
        assertEquals("nothing", init(later))
        assertTrue(AdSparrowCsj.config === later)
        val custom = AdSparrowCsjConfig.Builder("5001", "demo").customProviderClassPath("app.MyProvider").build()
        assertEquals("app.MyProvider", AdSparrowCsj.initProvider(app, "csj", custom).classPath)
    }

    @Test
    fun requestAndShowOnAnActivityPlaysTheAdThroughMainScope() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        provider().requestIncentiveAd(activity, "csj", "reward", true, listener)
        // Callbacks go through the main scope, so nothing is recorded before the looper idles.
        assertEquals(emptyList<String>(), events)
        idle()
        assertEquals(
            listOf("onAdRequestStart", "onAdLoaded", "onAdVideoCached", "onAdShow", "onAdExpose",
                "onAdVideoComplete", "onAdRewardVerify", "onAdClose"),
            names(),
        )
        // The loaded price comes from the code id and is at least 1.
        assertTrue(events[1].substringAfter(':').toInt() > 0)
    }

    @Test
    fun requestForAnUnknownAliasFails() {
        provider().requestIncentiveAd(app, "csj", "none", true, listener)
        idle()
        assertEquals(listOf("onAdRequestStart", "onAdRequestFailed:code id is empty"), events)
    }

    @Test
    fun showNeedsALiveAdAndPlaysOnlyOnAnActivity() {
        val provider = provider()
        // False with no request, and still false before the looper idles.
        assertFalse(provider.showIncentiveAd(app))
        provider.requestIncentiveAd(app, "csj", "reward", true, listener)
        assertFalse(provider.showIncentiveAd(app))
        idle()
        assertEquals(listOf("onAdRequestStart", "onAdLoaded", "onAdVideoCached"), names())
        // The loaded ad plays on an Activity, ending with onAdClose.
        assertTrue(provider.showIncentiveAd(Robolectric.buildActivity(Activity::class.java).setup().get()))
        idle()
        assertEquals("onAdClose", names().last())
        assertFalse(provider.showIncentiveAd(app))
        // An ad whose expiration time has just passed is loaded but cannot be shown.
        loading(TTRewardVideoAd(System.currentTimeMillis() - 1, null)) { provider.requestIncentiveAd(app, "csj", "reward", false, listener) }
        assertFalse(provider.showIncentiveAd(app))
    }

    @Test
    fun priceIsTakenOnlyFromAnIntUnderPrice() {
        val provider = provider()
        val later = System.currentTimeMillis() + 60_000
        // An Int price gives 321; a Long 321L or a missing map both give 0.
        for (info in listOf(mapOf("price" to 321), mapOf("price" to 321L), null)) {
            loading(TTRewardVideoAd(later, info)) { provider.requestIncentiveAd(app, "csj", "reward", false, listener) }
        }
        idle()
        assertEquals(listOf("onAdLoaded:321", "onAdLoaded:0", "onAdLoaded:0"), events.filter { it.startsWith("onAdLoaded") })
    }

    @Test
    fun getPositionCodeMapsAnAliasToItsCodeId() {
        val provider = provider()
        assertEquals("9001", provider.getPositionCode("reward"))
        assertEquals("", provider.getPositionCode("none"))
    }

    @Test
    fun winReportsTheRunnerUpAndLossTheWinner() {
        val provider = provider()
        provider.requestIncentiveAd(app, "csj", "reward", false, listener)
        // win reports the second entry's price as a Double: 300.0 here, null when there is no
        // second entry or its price is null.
        provider.win("csj", 500, listOf("csj" to 500, "gdt" to 300))
        provider.win("csj", 500, listOf("csj" to 500))
        provider.win("csj", 500, listOf("csj" to 500, "gdt" to null))
        // loss reports the first entry's price: 800.0 here, null for an empty list or a null
        // price.
        provider.loss("csj", "lower", listOf("gdt" to 800, "csj" to 500))
        provider.loss("csj", "lower", emptyList())
        provider.loss("csj", "lower", listOf("gdt" to null))
        assertEquals(
            listOf("win auctionPrice=300.0", "win auctionPrice=null", "win auctionPrice=null",
                "loss auctionPrice=800.0", "loss auctionPrice=null", "loss auctionPrice=null"),
            prices(),
        )
    }
}
