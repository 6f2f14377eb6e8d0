package com.netease.cloudmusic.iotsdk.repository.music.lyric.bean

/**
 * 一行歌词：时间戳与歌词文本
 */
data class LyricLine(val timeStamp: Long, val lyricTxt: String)
