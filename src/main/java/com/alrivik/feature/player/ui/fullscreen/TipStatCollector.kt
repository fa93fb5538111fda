/*
 * Shows or hides the auto tip view from a (visible, tip text, flag) triple and sends AUTO_TIP_SHOW
 * only when the tip goes from hidden to visible while the third flag is true.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.core.view.isVisible
import app.clouddrive.video.EditorStatSource
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.UtEventIds
import kotlinx.coroutines.flow.FlowCollector
import ui.StatDispatcher

/**
 * 提示首次展示时需要上报。
 */
internal class TipStatCollector(private val manipulator: FullScreenManipulator) : FlowCollector<Triple<Boolean, String, Boolean>> {

    /**
     * Starts false, so a first visible emission counts as a new showing.
     */
    private var previousVisible = false

    override suspend fun emit(value: Triple<Boolean, String, Boolean>) {
        manipulator.tipLayer.autoTipView.let {
            val (visible, tip) = value
            it.setText(tip)
            it.isVisible = visible
        }
        // Example: visible values true, true, false, true with the flag set report on the first
        // and fourth emission only.
        if (value.first && !previousVisible && value.third) {
            // bundle 为 null 时不上报
            EditorStatSource.bundle(manipulator.pageStore, manipulator.itemStore)?.also {
                val params = KmpVideoUtStatHelper.buildBaseParams(it)
                StatDispatcher.instance.dispatch(UtEventIds.AUTO_TIP_SHOW, params)
            }
        }
        previousVisible = value.first
    }
}
