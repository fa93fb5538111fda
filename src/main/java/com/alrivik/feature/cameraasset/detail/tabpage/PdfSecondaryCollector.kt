package com.alrivik.feature.cameraasset.detail.tabpage

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.bririlin.scank.feature.lanvovio.PdfExportStatus
import kotlinx.coroutines.flow.FlowCollector

/**
 * Follows the PDF tab's export status: while the export is getting ready a progress overlay covers
 * the page (and takes its touches, so the export is not started twice); it goes when the export
 * is idle again.
 */
class PdfSecondaryCollector(private val page: PDFTabPage) : FlowCollector<PdfExportStatus> {

    private var overlay: View? = null

    override suspend fun emit(value: PdfExportStatus) {
        if (value == PdfExportStatus.EXPORTING) {
            if (overlay == null) {
                val cover = FrameLayout(page.context).apply {
                    isClickable = true
                    addView(ProgressBar(page.context), FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                    ))
                }
                page.addView(cover, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                ))
                overlay = cover
            }
        } else {
            overlay?.let { page.removeView(it) }
            overlay = null
        }
    }
}
