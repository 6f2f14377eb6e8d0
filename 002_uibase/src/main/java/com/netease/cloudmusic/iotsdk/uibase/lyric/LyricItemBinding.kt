package com.netease.cloudmusic.iotsdk.uibase.lyric

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.netease.cloudmusic.iotsdk.uibase.R

/**
 * View binding of layout lyric_item, written as the view binding generator would write it.
 */
class LyricItemBinding private constructor(val root: TextView) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LyricItemBinding {
            val root = inflater.inflate(R.layout.lyric_item, parent, false)
            if (attachToParent) {
                parent?.addView(root)
            }
            return LyricItemBinding(root as TextView)
        }
    }
}
