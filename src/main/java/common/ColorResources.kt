package common

import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build
import app.util.SystemPropertyUtils
import com.alrivik.feature.video.VideoPlayer

/**
 * Device and player helpers for building the cloud player's options: system properties, the
 * device's Dolby Vision decoding, and one player option.
 */
object ColorResources {

    private var dolbyVisionSupported: Boolean? = null

    /** A system property, or [defaultValue] when it cannot be read. */
    @JvmStatic
    fun getSystemProperty(key: String, defaultValue: String?): String? =
        SystemPropertyUtils.getSystemProperty(key, defaultValue)

    /**
     * Whether the device has a decoder for Dolby Vision video. Looked up once in the codec list;
     * false before Android 7.0 or when the list cannot be read.
     */
    @JvmStatic
    fun isDolbyVisionSupported(): Boolean {
        dolbyVisionSupported?.let { return it }
        val supported = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            false
        } else {
            runCatching {
                MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos.any { info ->
                    !info.isEncoder && info.supportedTypes.any {
                        it.equals(MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION, ignoreCase = true)
                    }
                }
            }.getOrDefault(false)
        }
        dolbyVisionSupported = supported
        return supported
    }

    /** Sets one option on the player; false when the player refuses it. */
    @JvmStatic
    fun setPlayerOption(player: VideoPlayer?, key: String, value: String): Boolean =
        player?.setOption(key, value) ?: false
}
