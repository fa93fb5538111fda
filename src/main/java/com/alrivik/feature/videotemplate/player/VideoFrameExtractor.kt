package com.alrivik.feature.videotemplate.player

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import java.io.File
import java.io.FileOutputStream

/** Takes single frames out of video files. */
object VideoFrameExtractor {

    /**
     * Saves the first frame of the video as a JPEG at outputPath. Returns false when the video
     * cannot be read or the image cannot be written.
     */
    @JvmStatic
    fun extractFirstFrame(videoPath: String?, outputPath: String?): Boolean {
        if (videoPath.isNullOrEmpty() || outputPath.isNullOrEmpty()) {
            return false
        }
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(videoPath)
            val frame: Bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                ?: return false
            val out = File(outputPath)
            out.parentFile?.let { if (!it.exists()) it.mkdirs() }
            FileOutputStream(out).use { stream ->
                frame.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            }
        } catch (e: Exception) {
            false
        } finally {
            try {
                retriever.release()
            } catch (e: Exception) {
            }
        }
    }
}
