/*
 * Writes metadata from the preview into the EXIF of the image at imagePath and reports the elapsed
 * time and outcome to ExportTraceReporter. It uses the preview's ready image metadata if there is
 * any, and otherwise suspends on the pending metadata and takes its second component. Any
 * exception is reported as code 1000019 with the template id and name, then logged, and the
 * function returns false.
 */
package com.alrivik.feature.videotemplate.player

import android.util.Log
import com.brarelor.utils.BrareLorWaterMarkUtils
import com.alrivik.feature.videotemplate.controller.MivoViaTemPreviewViewModel
import stat.ExportTraceReporter

suspend fun MivoViaTemplatePlayer.addMetaDataWithImage(imagePath: String): Boolean {
    return try {
        val start = System.currentTimeMillis()
        val preview = previewProvider as? MivoViaTemPreviewViewModel
        // Fall back to the metadata the preview is still preparing.
        val metaStr = preview?.imageMetadata() ?: preview?.pendingMetadata()?.await()?.second
        // Null or empty metadata, which includes a previewProvider that is not a
        // MivoViaTemPreviewViewModel, becomes an exception so the catch block reports it.
        if (metaStr.isNullOrEmpty()) throw IllegalStateException("image metadata 为空")
        val flag = BrareLorWaterMarkUtils.writeExifMetadata(imagePath, metaStr)
        if (!flag) throw IllegalStateException("写入 EXIF 失败")
        // On success the elapsed milliseconds are reported with code 0.
        ExportTraceReporter.reportMetadata(
            System.currentTimeMillis() - start,
            0,
            true,
            traceMap
        )
        true
    } catch (e: Exception) {
        ExportTraceReporter.reportMetadata(0, 1000019, false, traceMap)
        ExportTraceReporter.reportFailure(
            previewProvider?.templateId(),
            previewProvider?.templateName(),
            1000019,
            "addMetaDataWithImage 失败: ${e.message}"
        )
        Log.e(logTag, "addMetaDataWithImage error", e)
        false
    }
}
