package com.talvovex.home.comment.panel

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.talvovex.home.comment.base.AbsPanelWindow

/**
 * Transparent window over the detail page that holds the AI UGC comment panel; the page below
 * stays visible, so it counts as an overlay window for playback.
 */
class AIUgcCommentWindow(context: Context, panel: View?) : AbsPanelWindow(context) {

    init {
        if (panel != null) {
            layerContainer.addView(
                panel,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
    }
}
