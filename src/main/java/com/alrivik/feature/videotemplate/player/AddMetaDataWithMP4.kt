/*
 * Writes preview metadata into the exported MP4 at exportTempPath through FFmpegMetaWriter and
 * keeps that metadata in the player's metaData property. The writer produces a sibling file, which
 * is then copied over the source and deleted. Cancellation is rethrown. Any other failure reports
 * code 1000019 with the elapsed time, deletes the export temp file and returns false.
 */
package com.alrivik.feature.videotemplate.player

import com.alrivik.feature.videotemplate.controller.MivoViaTemPreviewViewModel
import java.io.File
import kotlin.coroutines.cancellation.CancellationException
import stat.ExportTraceReporter

suspend fun MivoViaTemplatePlayer.addMetaDataWithMP4(): Boolean {
    // Taken before the try so the failure report can include the elapsed time too.
    val start = System.currentTimeMillis()
    return try {
        val sourcePath = exportTempPath ?: throw IllegalStateException("exportTempPath为空")
        // For example, "/x/out.mp4" gives "/x/out.mp4.meta.mp4".
        val outputPath = "$sourcePath.meta.mp4"

        val preview = previewProvider as? MivoViaTemPreviewViewModel
        // Fall back to the metadata the preview is still preparing.
        metaData = preview?.mp4Metadata()
            ?: preview?.pendingMetadata()?.await()?.first

        // The property is read into a local val so the null check can smart-cast it.
        val meta = metaData
        if (meta.isNullOrEmpty()) throw IllegalStateException("metadata 为空")

        // Metadata is written into a sibling file, which then replaces the export.
        val ok = FFmpegMetaWriter.writeMetadata(sourcePath, outputPath, meta)
        if (!ok) throw IllegalStateException("FFmpeg 执行失败")

        File(outputPath).copyTo(File(sourcePath), overwrite = true)
        File(outputPath).delete()

        ExportTraceReporter.reportMetadata(
            System.currentTimeMillis() - start,
            0,
            true,
            traceMap
        )
        true
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of being reported as a metadata
        // failure.
        throw e
    } catch (e: Exception) {
        ExportTraceReporter.reportMetadata(
            System.currentTimeMillis() - start,
            1000019,
            false,
            traceMap
        )
        ExportTraceReporter.reportFailure(
            previewProvider?.templateId(),
            previewProvider?.templateName(),
            1000019,
            "addMetaDataWithMP4 失败: ${e.message}"
        )
        val file = exportTempPath?.let { File(it) }
        if (file?.exists() == true) {
            file.delete()
        }
        false
    }
}
