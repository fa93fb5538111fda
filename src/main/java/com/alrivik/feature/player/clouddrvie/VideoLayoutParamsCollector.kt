/*
 * Applies computed FrameLayout params to the layout's video view.
 */
package com.alrivik.feature.player.clouddrvie

import android.widget.FrameLayout
import kotlinx.coroutines.flow.FlowCollector

internal class VideoLayoutParamsCollector<T>(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val params = value as FrameLayout.LayoutParams
        // Nothing happens while the video view is not a direct child of this layout.
        if (layout.videoView.parent == layout) {
            val p = layout.videoView.layoutParams
            val cur = p as? FrameLayout.LayoutParams
            // Params are replaced only when the current ones are not FrameLayout params or the
            // topMargin differs. For example, an old and new topMargin of 40 leaves the view
            // untouched.
            if (cur == null || cur.topMargin != params.topMargin) {
                layout.videoView.layoutParams = params
            }
        }
    }
}
