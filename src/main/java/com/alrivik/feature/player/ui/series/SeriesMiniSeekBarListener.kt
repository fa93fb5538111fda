package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerSeekSource
import com.bririlin.kmp.kmp_clouddrive.video.model.UserSeekType
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.PlayerSeekAction
import com.alrivik.feature.player.ui.seekbar.PlayerSeekBarView
import app.player.reducers.PlayerItemPatch

/**
 * Seek bar listener of the series mini controls: a drag flags the item as seeking and, when it
 * ends, seeks to the dragged progress (0..100 of the duration, the scale refreshProgress sets).
 */
internal class SeriesMiniSeekBarListener(
    private val manipulator: SeriesMiniManipulator,
) : PlayerSeekBarView.BarChangeListener {

    private var dragProgress: Float? = null

    override fun onProgressChanged(progress: Float, fromUser: Boolean) {
        if (fromUser) dragProgress = progress
    }

    override fun onStartTrackingTouch() {
        dragProgress = null
        manipulator.itemStore.dispatch(PlayerItemPatch(seeking = true))
    }

    override fun onTrackingEnded(progress: Boolean) {
        val target = dragProgress
        dragProgress = null
        if (target == null) {
            manipulator.itemStore.dispatch(PlayerItemPatch(seeking = false))
            return
        }
        val duration = manipulator.itemStore.stateFlow.value.curDuration
        manipulator.itemStore.dispatch(
            PlayerSeekAction((target * duration / 100f).toInt(), PlayerSeekSource.ByUser(UserSeekType.SCREEN_GESTURE))
        )
    }

    override fun onPreviewEnded() {}

    override fun onDragMove() {}

    override fun onProgressPreview(progress: Float, previewProgress: Long, fromDrag: Boolean) {}
}
