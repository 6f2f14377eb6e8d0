/*
 * Starts the TTAdSdk and returns an AdProvider that names the provider class to use. initProvider
 * first stores the config in shared state and picks the class path from it. If an earlier start
 * succeeded, it returns at once. Otherwise it builds a TTAdConfig, starts the SDK and reports the
 * result to the optional listener from the start callback. The csjSDKInit flag, read through
 * SDKInit, is set only inside that callback, so the AdProvider may be returned before the outcome
 * is known.
 */
package com.netease.cloudmusic.adsparrow.csj

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.netease.cloudmusic.adsparrow.core.entity.AdProvider
import com.netease.cloudmusic.adsparrow.core.inf.InitListener
import com.netease.cloudmusic.adsparrow.csj.config.AdSparrowCsjConfig
import com.netease.cloudmusic.adsparrow.utils.CMSDKLogUtils

object AdSparrowCsj {
    const val TAG = "AdSparrowCsj"

    internal var csjSDKInit: Boolean = false

    val SDKInit get() = csjSDKInit

    /**
     * Reading this before the first initProvider call throws UninitializedPropertyAccessException.
     */
    lateinit var config: AdSparrowCsjConfig

    @JvmOverloads
    @JvmStatic
    fun initProvider(
        context: Context,
        adProviderType: String,
        config: AdSparrowCsjConfig,
        initListener: InitListener? = null
    ): AdProvider {
        // This is assigned even on the early return, so a later call replaces the stored config
        // while the SDK keeps the settings from its first start.
        this@AdSparrowCsj.config = config
        val classPath = if (config.customProvider) {
            config.customProviderClassPath
        } else {
            CsjProvider::class.java.name
        }

        CMSDKLogUtils.i(
            TAG,
            "initProvider classPath = $classPath config = $config csjSDKInit = $csjSDKInit",
        )
        // Only a successful start sets the flag, so after a failure, or while a start is still
        // pending, another call starts the SDK again.
        if(csjSDKInit){
            return AdProvider(adProviderType,classPath)
        }
        val csjConfig = TTAdConfig.Builder()
            .appId(config.appId)
            .appName(config.appName)
            .themeStatus(config.themeStatus)
            .useTextureView(false)
            .titleBarTheme(0)
            .allowShowNotify(true)
            .debug(config.debugMode)
            .directDownloadNetworkType(5)
            .supportMultiProcess(false)
            .paid(false)

        // runCatching discards any exception from init or start; the listener then hears nothing
        // and the provider is still returned.
        kotlin.runCatching {
            TTAdSdk.init(context, csjConfig.build())
            TTAdSdk.start(object : TTAdSdk.Callback {
                override fun success() {
                    csjSDKInit = true
                    CMSDKLogUtils.i(TAG, "初始化穿山甲成功")
                    initListener?.onSuccess()
                }

                override fun fail(errorCode: Int, msg: String?) {
                    csjSDKInit = false
                    CMSDKLogUtils.i(TAG, "初始化穿山甲失败 errorCode = $errorCode errorMsg = $msg")
                    initListener?.onFailure(errorCode, msg ?: "")
                }
            })
        }
        return AdProvider(adProviderType,classPath)
    }

}
