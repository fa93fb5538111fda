/*
 * Draws natively as many times as CmsConfig gives, 2 by default, reading the density anew on each
 * draw.
 */
package com.brarelor.canvas

import cms.CmsConfig

class DidApplyHSFilter2Runnable1(private val helper: LNCanvasNativeHelper) : Runnable {
    override fun run() {
        val nodeCnt =
            CmsConfig.getInt("brarelor_filter_draw_count", 2)
        // A count of zero or less draws nothing.
        for (i in 0 until nodeCnt) {
            helper.nativeDraw(helper.getDensity())
        }
    }
}
