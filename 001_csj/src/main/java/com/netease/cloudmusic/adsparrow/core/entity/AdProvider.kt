package com.netease.cloudmusic.adsparrow.core.entity

/**
 * 广告提供者：类型与实现类的类路径，由类路径创建 IAdProvider
 */
data class AdProvider(val adProviderType: String, val classPath: String)
