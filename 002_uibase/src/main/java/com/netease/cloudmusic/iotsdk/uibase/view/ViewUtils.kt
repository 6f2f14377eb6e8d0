/*
 * Animates view alpha to show or hide a view and can jump a fade to its end. fadeTo keeps the
 * requested visibility and target alpha in two view tags while it runs and clears the first tag at
 * the end. applyFadeState reads those tags to cancel the fade and apply the final state, either
 * for one view or, recursively, for a whole tree.
 */
package com.netease.cloudmusic.iotsdk.uibase.view

import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.core.view.children
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

/**
 * 淡入淡出动画
 * 需要注意，为避免出现重复的终止状态，每次调用仅有一次生效，
 * 连续重复调用（通过tag标记，而非是否属于onAnimationEnd）将被忽略
 * @param visible 目标可见性
 * @param duration 动画时长
 * @param startDelay 开始延迟
 * @param toAlpha 终止的alpha
 */
@Keep
fun View.fadeTo(
    visible: Boolean,
    duration: Long = 500,
    @Suppress("SameParameterValue")
    startDelay: Long = 0,
    toAlpha: Float = 1f
) {
    val tag = -1282133481
    // Skip when visibility already matches, no legacy Animation is set and no fade is pending;
    // e.g. fadeTo(true) on a VISIBLE view does nothing even at alpha 0.
    if (visible == (visibility == View.VISIBLE) && animation == null && getTag(tag) == null) {
        //目标状态和实际状态一致，或者无动画、目标状态没变化 则忽略
        return
    }
    // An opposite request passes this check and starts a new fade toward the new target.
    if (getTag(tag) == visible) {//重复调用同样的目标状态，动画结束前直接忽略，此处判定是否需要继续的依据，并不是动画结束的回调，而是通过我们手动设置的进行中状态
        return
    }
    setTag(tag, visible)//动画开始时，进行中状态
    setTag(-431929977, toAlpha)
    //如果当前是恢复状态（alpha=1），立即设为0，避免显示上一次的最终状态
    if (visible && alpha == 1f) {
        alpha = 0f
    }
    //如果默认被隐藏，当执行fadeIn时。alpha默认为0，不会自动显示
    animate()
        .alpha(
            if (!visible) {
                0f
            } else {
                toAlpha
            }
        )
        .withStartAction {
            if (visible) {
                visibility = View.VISIBLE//默认可能是gone状态，执行fadeIn时自动切换为可见，不需要修改alpha，直接显示
            }
        }
        .withEndAction {
            setTag(tag, null)//动画结束，清除进行中状态
            if (this.isAttachedToWindow && !visible) {
                visibility = View.GONE
            }
        }
        .setInterpolator(FastOutSlowInInterpolator())
        .setDuration(duration)
        .setStartDelay(startDelay)
        .start()
}

/**
 * 立即结束进行中的淡入淡出动画，并应用其目标状态
 */
fun View.applyFadeState() {
    val show = getTag(-1282133481) as? Boolean ?: return
    animate().cancel()
    this.visibility = if (show) View.VISIBLE else View.GONE
    // Fade-ins end at the stored toAlpha, or at 1 if none was stored.
    this.alpha = if (show) (getTag(-431929977) as? Float) ?: 1f else 0f
    setTag(-1282133481, null)
}

/**
 * 本View 以及子View
 */
fun View.applyFadeStateRecursively() {
    this.applyFadeState()
    if (this is ViewGroup) {
        children.forEach { it.applyFadeStateRecursively() }
    }
}

/**
 * 类型转化，null情况返回null
 */
inline fun <reified T> Any?.castTo() = this as? T
