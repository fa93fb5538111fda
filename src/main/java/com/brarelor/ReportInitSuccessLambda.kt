/*
 * Reports a successful editor import to two trackers with identical arguments: route URL,
 * cloud-save flag, data source, canvas size, byte size and the current editing image size in MB. A
 * missing URL becomes empty and a missing canvas gives 0 × 0.
 */
package com.brarelor

import android.graphics.Bitmap
import app.stat.EditorStatTracker
import ai.editor.trace.AiImportTracker
import kotlinx.coroutines.delay

class ReportInitSuccessLambda(private val owner: BrareLorMainViewControllerV2, private val dataSource: String, private val canvasImage: Bitmap?, private val sizeInBytes: Int?) {
    suspend operator fun invoke() {
        // Waits 100 ms before reading the file size.
        delay(100)
        // A missing view model or size reports 0f instead of skipping the report.
        val mb: Float = (owner.mainPanelView.canvasViewModel?.getCurrentEditingImageFileSizeInMB()?: 0f)
        AiImportTracker.reportSuccess(
            owner.config.routeData.url.orEmpty(),
            owner.config.routeData.isCloudSave,
            dataSource,
            canvasImage?.width?: 0,
            canvasImage?.height?: 0,
            sizeInBytes,
            mb
        )
        EditorStatTracker.reportSuccess(owner.config.routeData.url.orEmpty(),
            owner.config.routeData.isCloudSave,
            dataSource,
            canvasImage?.width?: 0,
            canvasImage?.height?: 0,
            sizeInBytes,
            mb)
    }
}
