/*
 * Reacts to edit store effects by checking each one against a single event value. A matching event
 * opens the page's more dialog and then records a click stat. Every other effect is ignored.
 */
package com.alrivik.feature.cameraasset.detail.tabpage

import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.scank.feature.lanvovio.LanvoVioPageEvent
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioStatHelper
import kotlinx.coroutines.flow.FlowCollector

/**
 * Opens the detail "more" dialog when the store emits the matching event.
 */
internal class ImageTabPageBindData10Collector(
    private val page: ImageTabPage,
) : FlowCollector<Effect> {

    override suspend fun emit(value: Effect) {
        if (value == LanvoVioPageEvent.ShowDetailMoreDialogEvent) {
            page.showDetailMoreDialog()
            LanvoVioStatHelper.statMoreClick()
        }
    }
}
