/*
 * Feeds a RecyclerView with lyric lines: setLyricLines replaces the held list and triggers a full
 * refresh, after which each row inflates one binding and its holder renders the line at its
 * position.
 */
package com.netease.cloudmusic.iotsdk.uibase.lyric

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.iotsdk.repository.music.lyric.bean.LyricLine

/**
 * 歌词适配器
 * 仅提供一份viewholder，并非通用适配器
 */
internal class LyricAdapter : RecyclerView.Adapter<LyricViewHolder>() {
    /**
     * Backing list read by getItemCount and onBindViewHolder; edits made directly here are not
     * shown until a notify call.
     */
    val lyricLines = mutableListOf<LyricLine>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LyricViewHolder {
        val binding = LyricItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return LyricViewHolder(binding)
    }

    override fun onBindViewHolder(holder: LyricViewHolder, position: Int) {
        holder.bind(lyricLines[position])
    }

    override fun getItemCount(): Int = lyricLines.size

    @SuppressLint("NotifyDataSetChanged")
    fun setLyricLines(list: List<LyricLine>?) {
        lyricLines.clear()
        // A null list leaves the adapter empty.
        list?.let {
            lyricLines.addAll(list)
        }
        notifyDataSetChanged()
    }
}
