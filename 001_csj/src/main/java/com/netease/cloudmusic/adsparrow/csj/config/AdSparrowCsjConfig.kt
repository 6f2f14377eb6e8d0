/*
 * Holds the TTAdSdk settings, which are read-only once built. The private constructor means an
 * instance can only come from Builder.build. That copies the builder's debug flag, user id and
 * theme value, and the base class takes the app id and name.
 */
package com.netease.cloudmusic.adsparrow.csj.config

import com.netease.cloudmusic.adsparrow.core.config.BaseAdSparrowProviderConfig

class AdSparrowCsjConfig private constructor(builder: Builder) : BaseAdSparrowProviderConfig<AdSparrowCsjConfig.Builder>(builder) {

    /**
     * SDK DEBUG 模式
     */
    val debugMode: Boolean = builder.debugMode

    /**
     * 穿山甲用户Id
     */
    val userId: String = builder.userId

    /**
     * 主题样式
     */
    val themeStatus = builder.themeStatus

    /**
     * Each setter returns the builder through apply so calls can be chained. The private setters
     * mean values change only through these methods. Defaults are debug off, an empty user id and
     * theme 0.
     */
    class Builder (appId:String,appName:String): BaseAdSparrowProviderConfig.BaseBuilder<AdSparrowCsjConfig.Builder>(appId, appName) {

        var debugMode:Boolean = false
            private set

        var userId:String = ""
            private set

        var themeStatus:Int = 0
            private set

        fun debugMode(debugMode:Boolean) = apply {
            this.debugMode = debugMode
        }

        fun userId(userId:String) = apply {
            this.userId = userId
        }

        fun themeStatus(themeStatus:Int) = apply {
            this.themeStatus = themeStatus
        }

        /**
         * Each call makes a new config from the builder's current values; configs already built
         * keep the values they copied.
         */
        fun build(): AdSparrowCsjConfig {
            return AdSparrowCsjConfig(this)
        }
    }

    /**
     * This string is what initProvider writes to the log, so it shows the base-class fields as
     * well.
     */
    override fun toString(): String {
        return "AdSparrowCsjConfig(appId='$appId', appName='$appName', customProvider=$customProvider, customProviderClassPath='$customProviderClassPath', adPositionAliasWithCode=$adPositionAliasWithCode, debugMode=$debugMode, userId='$userId', themeStatus=$themeStatus)"
    }

    companion object {
        private const val TAG = "AdSparrowCsjConfig"
    }
}
