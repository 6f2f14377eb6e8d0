/*
 * Keeps one main-thread coroutine scope shared by the ad code.
 */
package com.netease.cloudmusic.adsparrow.core

import kotlinx.coroutines.MainScope

object AdSparrow {
    /**
     * 主线程协程作用域，广告回调均在此派发
     */
    val mainScope = MainScope()
}
