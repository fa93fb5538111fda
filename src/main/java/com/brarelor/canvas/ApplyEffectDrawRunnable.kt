package com.brarelor.canvas

import com.uc.sdk.ulog.ULog
import cms.CmsConfig

/**
 * Runnable posted after [ApplyEffectRunnable] finishes applying the node
 * graph. It redraws the canvas: if the node paths changed it draws several
 * times (count from the {@code brarelor_beauty_draw_count} config, default 6);
 * if they are unchanged it draws once only when the
 * {@code brarelor_beauty_draw_once} config is 1.
 */
class ApplyEffectDrawRunnable(
    private val shouldDraw: Boolean,
    private var startTime: Long,
    private val helper: LNCanvasNativeHelper,
) : Runnable {

    override fun run() {
        // Multi-draw count from the config, default 6.
        val drawCount: Int = CmsConfig.getInt("brarelor_beauty_draw_count", 6)

        if (shouldDraw) {
            startTime = System.currentTimeMillis()
            // The start time is reset on every iteration, so the logged duration covers only the
            // last draw, not all of them.
            repeat(drawCount) {
                startTime = System.currentTimeMillis()
                helper.nativeDraw(helper.getDensity())
            }
            ULog.i(
                helper.TAG,
                "setComposeNodes Draw const " + (System.currentTimeMillis() - startTime),
            )
            // This return keeps a changed graph from also reaching the single-draw check.
            return
        }

        // Graph unchanged: redraw only when the config switch demands a single draw.
        if (CmsConfig.getInt("brarelor_beauty_draw_once", 0) == 1) {
            helper.nativeDraw(helper.getDensity())
        }
    }
}
