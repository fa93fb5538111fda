package mediaextra

import android.media.MediaMetadataRetriever
import android.os.Build
import java.io.File

/** The extra type of a slow-motion video. */
private const val TYPE_SLOW_MOTION = "slow_motion"

/** A video recorded at this many frames per second or more is a slow-motion video. */
private const val SLOW_MOTION_MIN_CAPTURE_FPS = 90f

/**
 * The special kind of the media file at [path]: "slow_motion" for a video recorded at a high
 * frame rate, "" for an ordinary file or one that cannot be read.
 */
fun getMediaExtraType(path: String?): String {
    if (path.isNullOrEmpty() || !File(path).isFile) {
        return ""
    }
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(path)
        val hasVideo = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)
        val captureFps = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE)
            ?.toFloatOrNull()
        if (hasVideo == "yes" && captureFps != null && captureFps >= SLOW_MOTION_MIN_CAPTURE_FPS) {
            TYPE_SLOW_MOTION
        } else {
            ""
        }
    } catch (e: Exception) {
        ""
    } finally {
        try {
            retriever.release()
        } catch (e: Exception) {
        }
    }
}

/** Whether [type] names a special kind of media, as [getMediaExtraType] gives it. */
fun isSpecialType(type: String?): Boolean = !type.isNullOrEmpty()

/**
 * How capable the device is of playing slow-motion video: "2" for a high-end device (8 GB of
 * memory and 8 cores or more), "1" for a middle one (4 GB or more), else "0".
 */
fun getDeviceLevel(): String {
    val memKb = totalMemoryKb()
    val cores = Runtime.getRuntime().availableProcessors()
    return when {
        memKb >= 7_500_000L && cores >= 8 && Build.VERSION.SDK_INT >= 28 -> "2"
        memKb >= 3_700_000L -> "1"
        else -> "0"
    }
}

private fun totalMemoryKb(): Long = try {
    File("/proc/meminfo").useLines { lines ->
        lines.firstOrNull { it.startsWith("MemTotal:") }
            ?.trim()?.split(Regex("\\s+"))?.getOrNull(1)?.toLongOrNull() ?: 0L
    }
} catch (e: Exception) {
    0L
}
