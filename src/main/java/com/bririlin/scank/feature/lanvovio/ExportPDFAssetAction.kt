package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.ErrorHandler
import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.scank.feature.lanvovio.helper.ImageWipeWriteHelper
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioHelper

/**
 * The PDF tab's export: waits for running wipe-write tasks, then opens the host's PDF preview with
 * the images as shown, as (cache id, url) pairs in page order (an image without a local path
 * passes an empty cache id). The preview keeps the PDF it makes when the asset has none yet.
 * [LanvoVioState.exportStatus] is EXPORTING meanwhile; a second click during it does nothing.
 */
class ExportPDFAssetAction : ActionMiddleware<LanvoVioState> {
    override suspend fun call(store: Store<LanvoVioState>) {
        if (store.state.value.exportStatus == PdfExportStatus.EXPORTING) return
        store.dispatch(ExportStatusReducer(PdfExportStatus.EXPORTING))
        try {
            ImageWipeWriteHelper.waitWipeWriteTasksFinished()
            val state = store.state.value
            val images = state.itemIdList.mapNotNull { state.itemStateMap[it] }.map { item ->
                val path = item.getShowImagePath(state.showOriginImage)
                ErrorHandler(
                    if (path.isNullOrEmpty()) "" else LanvoVioHelper.convertCacheId(path),
                    item.getShowImageUrl(state.showOriginImage).orEmpty()
                )
            }
            if (images.isEmpty()) return
            LanvoVioHelper.openPdfPreviewPage(
                images,
                state.assetInfo?.fid,
                state.assetInfo?.localFid,
                state.fileName,
                state.pdfDocItem == null
            )
        } finally {
            store.dispatch(ExportStatusReducer(PdfExportStatus.IDLE))
        }
    }
}

internal class ExportStatusReducer(private val status: PdfExportStatus) : ReducerAction<LanvoVioState> {
    override fun reducer(state: LanvoVioState): LanvoVioState = state.copy(exportStatus = status)
}
