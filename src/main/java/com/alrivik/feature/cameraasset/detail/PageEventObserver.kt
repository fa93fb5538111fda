/*
 * Turns effects from the edit window's store event flow into UI actions on that same window, such
 * as error display, toasts, the rename dialog, progress loading and leaving the window. observe
 * suspends in collect until the flow ends or its coroutine is cancelled, while the nested
 * collector's emit does the dispatch and ignores effect types it does not match.
 */
package com.alrivik.feature.cameraasset.detail

import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.scank.feature.lanvovio.LanvoVioPageEvent
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the page events of the window's store and dispatches them to the window.
 */
internal class PageEventObserver(
    private val window: AssetDetailEditWindow,
) {

    suspend fun observe() {
        // Each call starts a separate collection with a new collector bound to the same window.
        window.store.events().collect(PageEventCollector(window))
    }

    class PageEventCollector(
        private val window: AssetDetailEditWindow,
    ): FlowCollector<Effect> {

        override suspend fun emit(value: Effect) {
            when (value) {
                is LanvoVioPageEvent.LoadingErrorEvent -> {
                    window.showLoadingError()
                }
                is LanvoVioPageEvent.ShowToastEvent -> {
                    window.showToast(value.type)
                }
                is LanvoVioPageEvent.ShowRenameDialogEvent -> {
                    // The file name comes from the store's current state when the event arrives,
                    // not from the event itself.
                    window.showChangeFileNameDialog(window.store.state().value.fileName, value.fromMoreDialog)
                }
                is LanvoVioPageEvent.ShowPdfDownloadLoadingEvent -> {
                    window.showScheduleLoading(
                        ResourceUtil.getString(R.string.PDFSettingManager_866b2666),
                        value.index,
                        value.total,
                    )
                }
                is LanvoVioPageEvent.ShowWipeWriteLoadingEvent -> {
                    window.showScheduleLoading(
                        ResourceUtil.getString(R.string.ImagesWipeWriteHelper_9a2a502b),
                        value.index,
                        value.total,
                    )
                }
                is LanvoVioPageEvent.DismissScheduleLoadingEvent -> {
                    // Hides the text loading view, which both progress events above show through
                    // showScheduleLoading.
                    window.textLoadingView.dismiss()
                }
                is LanvoVioPageEvent.ExitWindowEvent -> {
                    window.switchWindow()
                }
                else -> {}
            }
        }

    }

}
