/*
 * Shows three lyric lines in a RecyclerView and fades a banner, printing each result. Work starts
 * once the list is laid out: the rows are printed, the banner fades out over 300 ms, and a task
 * 400 ms later, after that fade has ended, starts a fade back in and jumps it to its end with
 * applyFadeStateRecursively on the root. Last, castTo is tried on a string.
 */
package com.netease.cloudmusic.iotsdk.uibase.example

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.iotsdk.repository.music.lyric.bean.LyricLine
import com.netease.cloudmusic.iotsdk.uibase.lyric.LyricAdapter
import com.netease.cloudmusic.iotsdk.uibase.view.applyFadeStateRecursively
import com.netease.cloudmusic.iotsdk.uibase.view.castTo
import com.netease.cloudmusic.iotsdk.uibase.view.fadeTo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Example: an app's Activity showing lyrics through LyricAdapter and fading a view.
 * UiBaseExample starts it under Robolectric, the Android host here.
 */
class UiBaseExampleActivity : Activity() {
    /**
     * Reports any non-visible state as GONE.
     */
    private fun View.state() = "visibility ${if (visibility == View.VISIBLE) "VISIBLE" else "GONE"}, alpha $alpha"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adapter = LyricAdapter()
        val list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@UiBaseExampleActivity)
            this.adapter = adapter
        }
        val banner = TextView(this).apply { text = "banner" }
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(banner)
            addView(list)
        }
        setContentView(root)
        println("1. three lyric lines in a RecyclerView")
        adapter.setLyricLines(listOf(LyricLine(0, "第一句"), LyricLine(3200, "第二句"), LyricLine(6500, "第三句")))
        // Rows exist only after layout, so reading the children earlier would find none; each
        // reads e.g. 时间:0: 第一句.
        list.doOnLayout {
            for (i in 0 until list.childCount) println("   row $i: ${(list.getChildAt(i) as TextView).text}")
            println("2. fade the banner out over 300 ms: ${banner.state()}")
            banner.fadeTo(false, 300)
            banner.postDelayed({
                // The fade has ended by now, so this prints GONE and alpha 0.0.
                println("   after 400 ms: ${banner.state()}")
                banner.fadeTo(true, 300, toAlpha = 0.8f)
                println("3. fade it in to alpha 0.8, then applyFadeStateRecursively on its parent")
                root.applyFadeStateRecursively()
                // The pending fade-in is applied at once: VISIBLE, alpha 0.8.
                println("   at once: ${banner.state()}")
                val value: Any = "歌词"
                // A String cast to Int gives null rather than throwing.
                println("4. castTo: as String ${value.castTo<String>()}, as Int ${value.castTo<Int>()}")
            }, 400)
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class UiBaseExample {
    @Test
    fun run() {
        Robolectric.buildActivity(UiBaseExampleActivity::class.java).setup()
        // One second of looper time covers the 400 ms delay and both fades.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
