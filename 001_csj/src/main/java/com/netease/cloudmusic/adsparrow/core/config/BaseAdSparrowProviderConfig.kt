package com.netease.cloudmusic.adsparrow.core.config

/**
 * Options every provider has. They are copied from the builder at build(), so later builder calls
 * don't change the config.
 */
abstract class BaseAdSparrowProviderConfig<B : BaseAdSparrowProviderConfig.BaseBuilder<B>>(builder: B) {

    val appId: String = builder.appId

    val appName: String = builder.appName

    /**
     * 是否使用自定义的 provider 类
     */
    val customProvider: Boolean = builder.customProvider

    val customProviderClassPath: String = builder.customProviderClassPath

    /**
     * 广告位别名 -> 广告位 code id
     */
    val adPositionAliasWithCode: Map<String, String> = builder.adPositionAliasWithCode

    @Suppress("UNCHECKED_CAST")
    abstract class BaseBuilder<B : BaseBuilder<B>>(val appId: String, val appName: String) {

        var customProvider: Boolean = false
            private set

        var customProviderClassPath: String = ""
            private set

        var adPositionAliasWithCode: Map<String, String> = emptyMap()
            private set

        /**
         * A non-empty class path makes initProvider hand out this class instead of the default.
         */
        fun customProviderClassPath(classPath: String): B {
            customProvider = classPath.isNotEmpty()
            customProviderClassPath = classPath
            return this as B
        }

        fun adPositionAliasWithCode(aliasWithCode: Map<String, String>): B {
            adPositionAliasWithCode = aliasWithCode.toMap()
            return this as B
        }
    }
}
