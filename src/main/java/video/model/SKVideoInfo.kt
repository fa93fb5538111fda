/*
 * Holds the settings for one video playback as an immutable value: type, URL, title, entry,
 * default resolution, window style, quality URLs and extras.
 */
package video.model

import android.os.Bundle
import com.bririlin.scank.player.framework.entity.VideoQuality

data class SKVideoInfo(
    val bType: Int,
    val url: String?,
    val title: String?,
    val entry: String?,
    val defaultResolution: String?,
    val windowStyle: String?,
    val resolutionMap: Map<VideoQuality, String>?,
    val extra: Bundle?,
)
