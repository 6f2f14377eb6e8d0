/*
 * Checks LyricAdapter and the view helpers fadeTo, applyFadeState, applyFadeStateRecursively and
 * castTo on views of one Robolectric activity. Fades run on the paused main looper, so each test
 * advances its clock to let them finish or calls applyFadeState to jump to the end, then compares
 * visibility and alpha as one string.
 */
package com.netease.cloudmusic.iotsdk.uibase

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.cloudmusic.iotsdk.repository.music.lyric.bean.LyricLine
import com.netease.cloudmusic.iotsdk.uibase.lyric.LyricAdapter
import com.netease.cloudmusic.iotsdk.uibase.view.applyFadeState
import com.netease.cloudmusic.iotsdk.uibase.view.applyFadeStateRecursively
import com.netease.cloudmusic.iotsdk.uibase.view.castTo
import com.netease.cloudmusic.iotsdk.uibase.view.fadeTo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UiBaseTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Advancing the looper clock lets running fade animations reach their end.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun View.state() = "$visibility/$alpha"

    /**
     * Setting it as content attaches the view, which fadeTo needs before it hides one.
     */
    private fun attached() = View(activity).also { activity.setContentView(it) }

    @Test
    fun lyricAdapterShowsOneRowPerLine() {
        val adapter = LyricAdapter()
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }
        activity.setContentView(list)
        adapter.setLyricLines(listOf(LyricLine(1000, "第一句"), LyricLine(2500, "第二句")))
        idle()
        val rows = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("时间:1000: 第一句", "时间:2500: 第二句"), rows)
        // A null list clears every row.
        adapter.setLyricLines(null)
        idle()
        assertEquals(0, list.childCount)
    }

    @Test
    fun fadeToFadesOutIgnoringARepeatThenIn() {
        val view = attached()
        view.fadeTo(false, 100)
        // A second fade-out to the same target is ignored, so the 100 ms fade still ends within
        // 200 ms.
        view.fadeTo(false, 10_000)
        idle(200)
        assertEquals("${View.GONE}/0.0", view.state())
        view.fadeTo(true, 100, toAlpha = 0.5f)
        idle(200)
        assertEquals("${View.VISIBLE}/0.5", view.state())
    }

    @Test
    fun fadeToSkipsAHeldTargetAndHidesOnlyWhenAttached() {
        val view = attached()
        view.fadeTo(true, 100)
        // A view already visible at alpha 1.0 is left as it is.
        assertEquals("${View.VISIBLE}/1.0", view.state())
        val detached = View(activity)
        detached.fadeTo(false, 100)
        idle(200)
        // The detached view reaches alpha 0.0 but keeps VISIBLE.
        assertEquals("${View.VISIBLE}/0.0", detached.state())
    }

    @Test
    fun applyFadeStateJumpsToThePendingEnd() {
        val view = attached()
        view.fadeTo(false, 10_000)
        // Jumps a 10-second fade-out straight to GONE and alpha 0.0.
        view.applyFadeState()
        assertEquals("${View.GONE}/0.0", view.state())
        view.fadeTo(true, 10_000, toAlpha = 0.4f)
        view.applyFadeState()
        assertEquals("${View.VISIBLE}/0.4", view.state())
        view.alpha = 0.3f
        // After the fade has been applied, an alpha set by hand stays.
        view.applyFadeState()
        assertEquals("${View.VISIBLE}/0.3", view.state())
        val noAlpha = View(activity).apply { alpha = 0.2f }
        // With true stored under this tag key and alpha 0.2, the test expects applyFadeState to
        // give VISIBLE at 1.0.
        noAlpha.setTag(-1282133481, true)
        noAlpha.applyFadeState()
        assertEquals("${View.VISIBLE}/1.0", noAlpha.state())
    }

    @Test
    fun applyFadeStateRecursivelyReachesEveryDescendant() {
        val grandchild = View(activity)
        val child = LinearLayout(activity).apply { addView(grandchild) }
        val parent = LinearLayout(activity).apply { addView(child) }
        listOf(parent, child, grandchild).forEach { it.fadeTo(false, 10_000) }
        // One call on the parent settles all three pending fades.
        parent.applyFadeStateRecursively()
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), listOf(parent, child, grandchild).map { it.visibility })
    }

    @Test
    fun castToGivesTheValueOrNull() {
        val value: Any? = "歌词"
        assertEquals("歌词", value.castTo<String>())
        // A failed cast gives null instead of an exception.
        assertNull(value.castTo<Int>())
    }
}
