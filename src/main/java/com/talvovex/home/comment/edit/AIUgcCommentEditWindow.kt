package com.talvovex.home.comment.edit

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.talvovex.home.comment.base.AbsPanelWindow

/**
 * Transparent window over the detail page that holds the comment edit view; the page below stays
 * visible, so it counts as an overlay window for playback.
 */
class AIUgcCommentEditWindow(context: Context, editView: View?) : AbsPanelWindow(context) {

    init {
        if (editView != null) {
            layerContainer.addView(
                editView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
    }
}
