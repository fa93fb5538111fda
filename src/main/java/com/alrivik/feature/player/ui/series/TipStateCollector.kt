/*
 * Shows or hides the auto-next tip for each (show, text, crossTab) triple. It reports toastNextTab
 * when a cross-tab tip goes from hidden to visible. The caller owns the ref, so its starting value
 * decides whether the first visible emission reports.
 */
package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import stat.StatReporter

internal class TipStateCollector(
    private val manipulator: SeriesMiniManipulator,
    private val ref: Ref.BooleanRef,
) : FlowCollector<Triple<Boolean, String, Boolean>> {

    override suspend fun emit(value: Triple<Boolean, String, Boolean>) {
        manipulator.tipLayer.showAutoTip(value.first, value.second)
        // Example: with ref false, (true, text, true) reports and sets ref to true, and a second
        // (true, text, true) does not report.
        val (show, _, crossTab) = value
        // Report only when a cross-tab tip turns visible; ref holds the previous visibility.
        if (show && !ref.element && crossTab) {
            // When fromStores yields null, nothing is reported, but ref is still updated below.
            fromStores(
                manipulator.pageStore,
                manipulator.itemStore,
            )?.let {
                val baseParams = KmpVideoUtStatHelper.buildBaseParams(it)
                StatReporter.report(VideoToolStat.toastNextTab, baseParams)
            }
        }
        ref.element = show
    }
}
