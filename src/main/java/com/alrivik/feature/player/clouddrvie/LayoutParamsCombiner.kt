/*
 * Implements a suspending two-argument function, whose third parameter is the continuation, that
 * maps a status/orientation pair and an int/int/scale-mode triple to rebuilt layout params.
 */
package com.alrivik.feature.player.clouddrvie

import android.widget.FrameLayout
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import kotlin.Pair
import kotlin.Triple
import kotlin.coroutines.Continuation

/**
 * 当显示状态、屏幕方向、视频尺寸或缩放模式变化时，重新生成LayoutParams（参数本身不使用）。
 */
class LayoutParamsCombiner(private val layout: CDMediaPlayer.MediaPlayerItemLayout) : Function3<Pair<DisplayStatus, ScreenOrientation>, Triple<Int, Int, VideoScaleMode>, Continuation<FrameLayout.LayoutParams>, Any?> {
    /**
     * p1, p2 and p3 are all ignored, so a new pair or triple value only prompts a rebuild from the
     * layout's current state.
     */
    override fun invoke(
        p1: Pair<DisplayStatus, ScreenOrientation>,
        p2: Triple<Int, Int, VideoScaleMode>,
        p3: Continuation<FrameLayout.LayoutParams>
    ): Any? {
        // Returns directly without suspending, so the continuation is never resumed.
        return layout.buildLayoutParams()
    }
}
