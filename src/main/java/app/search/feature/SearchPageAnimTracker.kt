/*
 * Collects one timing and frame-rate report for the search page's entry animation and sends it
 * through `SearchPageStat.reportPanelShow`. `start` records the base time; `onViewRendered`,
 * `onAnimationStart` and `setFrameStats` add stage data; `reportAnimationEnd` builds and sends the
 * report. All of this state lives in one process-wide object. After the report is sent, or after
 * `disable`, the `reported` flag makes every method a no-op.
 */
package app.search.feature

import android.os.SystemClock
import fps.CacheEntry
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.searchpage.main.SearchPageStat
import com.alrivik.startup.StartUpBenchmark
import aimodel.AiModelManager
import fps.FpsMonitor

/** 搜索页进入动画的耗时与帧率统计，只上报一次。 */
internal object SearchPageAnimTracker {
    /**
     * Once true it never goes back to false in this object, so there is at most one report per
     * process.
     */
    private var reported = false
    /**
     * Zero means `start` has not run, and the stage hooks ignore calls until it has.
     */
    private var startTime = 0L
    private var startupElapsed = 0L
    private var entry = ""
    private var scene = ""
    private var renderTime = 0L
    private var animStartTime = 0L
    private var frameStats: CacheEntry? = null
    private val extraParams = mutableMapOf<String, String>()

    fun onAnimationStart() {
        if (reported || startTime == 0L) {
            return
        }
        animStartTime = System.currentTimeMillis()
        FpsMonitor.start("key_fps_search_page_animation")
    }

    fun onViewRendered() {
        if (reported || startTime == 0L) {
            return
        }
        renderTime = System.currentTimeMillis()
    }

    fun reportAnimationEnd() {
        if (reported || startTime == 0L) {
            return
        }
        FpsMonitor.stop("key_fps_search_page_animation")
        reported = true

        val now = System.currentTimeMillis()
        // Timestamps come from `System.currentTimeMillis`. Example: start 1000, render 1100,
        // animation start 1150, end 1400 gives cost 400, view_render 100, animation_start 150,
        // animation_end 250.
        val animCost = now - startTime
        val statParams = mutableMapOf<String, String>()

        statParams["cost"] = animCost.toString()

        // 各阶段的耗时拆分（毫秒）
        if (renderTime > startTime) {
            val renderCost = renderTime - startTime
            statParams["cost_anim_view_render"] = renderCost.toString()

            // The animation split is only reported when rendering was also recorded after `start`.
            if (animStartTime > startTime) {
                statParams["cost_animation_start"] = (animStartTime - startTime).toString()
                statParams["cost_animation_end"] = (now - animStartTime).toString()
            }
        }

        statParams["entry"] = entry
        statParams["scene"] = scene

        statParams["tool_id"] = AiModelManager.getCurrentToolId()

        statParams["end_point"] = "onEnterAnimationEnd"

        statParams["boot_ts"] = (now - StartUpBenchmark.getProcessStartTime()).toString()

        statParams["startup_ts"] = startupElapsed.toString()

        statParams["first_frame_ts"] = (startTime - StartUpBenchmark.getProcessStartTime()).toString()

        frameStats?.let { stats ->
            statParams["frames"] = stats.frames.toString()
            statParams["should_frames"] = stats.shouldFrames.toString()
            statParams["severe_sf"] = stats.severeSf.toString()
            statParams["max_delay_time"] = stats.maxDelayTime.toString()
            statParams["sm"] = stats.sm.toString()
            statParams["lost"] = stats.lost.toString()
            statParams["bad_frames"] = stats.badFrames.toString()
        }

        // Entries in `extraParams` overwrite any built-in key with the same name.
        statParams += extraParams

        SearchPageStat.reportPanelShow(statParams)

        statParams.toString()
    }

    /**
     * This may run repeatedly before the report is sent, and each call resets the base time and
     * scene.
     */
    fun start(scene: String) {
        if (reported) {
            return
        }
        startTime = System.currentTimeMillis()
        entry = "home"
        this.scene = scene
        // This uses the elapsed-realtime clock, unlike the wall-clock fields above.
        startupElapsed = SystemClock.elapsedRealtime() - RuntimeSettings.sApplicationStartupTimestamp
    }

    fun setFrameStats(data: CacheEntry) {
        if (reported) {
            return
        }
        frameStats = data
    }

    /**
     * This suppresses the report for the rest of the process, including a report already in
     * progress.
     */
    fun disable() {
        reported = true
    }
}
