package com.bririlin.scank.feature.lanvovio

import com.bririlin.kmp.base.kmp_base.mvi.Effect

/** One-off page effects of the asset detail page, sent through its store to the window. */
sealed class LanvoVioPageEvent : Effect {

    /** Show the "more" dialog of the detail page. */
    object ShowDetailMoreDialogEvent : LanvoVioPageEvent()

    /** The asset failed to load. */
    object LoadingErrorEvent : LanvoVioPageEvent()

    /** Show the toast of the given kind. */
    data class ShowToastEvent(val type: Int) : LanvoVioPageEvent()

    /** Ask for a new file name; [fromMoreDialog] when opened from the "more" dialog. */
    data class ShowRenameDialogEvent(val fromMoreDialog: Boolean) : LanvoVioPageEvent()

    /** The PDF download's progress: [index] of [total] done. */
    data class ShowPdfDownloadLoadingEvent(val index: Int, val total: Int) : LanvoVioPageEvent()

    /** The wipe-write (erase handwriting) progress: [index] of [total] images done. */
    data class ShowWipeWriteLoadingEvent(val index: Int, val total: Int) : LanvoVioPageEvent()

    /** Hide the progress loading. */
    object DismissScheduleLoadingEvent : LanvoVioPageEvent()

    /** Leave the page. */
    object ExitWindowEvent : LanvoVioPageEvent()

    /** The image at [index] was changed and saved under [cacheId] / [url]. */
    data class ImageModifyEvent(val index: Int, val cacheId: String?, val url: String?) : LanvoVioPageEvent()

    /** Export the office file at [assetPath]. */
    data class ExportOfficeAssetEvent(val assetPath: String?) : LanvoVioPageEvent()
}
