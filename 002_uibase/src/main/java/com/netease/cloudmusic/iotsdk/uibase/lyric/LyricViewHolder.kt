/*
 * Shows one lyric line as text on the binding's root view, prefixed with its time stamp.
 */
package com.netease.cloudmusic.iotsdk.uibase.lyric

import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.iotsdk.repository.music.lyric.bean.LyricLine

class LyricViewHolder(val binding: LyricItemBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(lyricLine: LyricLine) {
        binding.root.text = "时间:${lyricLine.timeStamp}: ${lyricLine.lyricTxt}"
    }
}
