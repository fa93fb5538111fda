/*
 * Serves the camera-recording texts and duration from one CMS config entry, falling back to
 * built-in defaults. Every getter shares the config, which is fetched and decoded once, on first
 * use.
 */
package app.cameo

import com.bririlin.kmp.base.cms.CMSService
import mi.JsonCodec

object CameoConfigProvider {
    private const val KEY_CAMEO_CAMERA = "cms_cameo_camera_custom"

    /**
     * The lazy delegate also caches a null result, so a failed fetch is never retried.
     */
    private val configLazy by lazy { fetchConfig() }
    private fun getConfig(): CameoCameraData? {
        return configLazy
    }

    // Takes the first entry of the CMS config; null when it is missing, empty or unparsable.
    private fun fetchConfig(): CameoCameraData?{
        return runCatching {
            (CMSService.getMultiDataMultiConfig(KEY_CAMEO_CAMERA) ?: emptyList())
                .map { JsonCodec.getJson().decodeFromJsonElement(CameoCameraData.serializer(), it) }
                .first()
        }.getOrNull()
    }

    fun getRandomLine(): String {
        // randomOrNull gives null on an empty list, so an empty audioTexts falls through to the
        // default line.
        val cmsData = getConfig()?.cameraRecord?.audioTexts?.randomOrNull()?.cameo_audio_text
        return cmsData ?: "锄禾日当午，上班真辛苦\n上完一上午，还有一下午"
    }
    fun getInstruction(): String {
        val cmsData = getConfig()?.cameraRecord?.instruction
        // Turns literal backslash-n sequences from the config into real line breaks.
        return cmsData?.replace("\\n","\n") ?: "正视镜头 跟读屏幕上的话"
    }
    fun getReviewMessage(): String {
        return getConfig()?.cameraRecord?.reviewMessage ?: "审核后即可开始拍片哦"
    }
    fun getFinishedText(): String = getConfig()?.cameraRecord?.finishedText ?: "录制完成"

    // Zero until the duration has been resolved once.
    private var cachedDurationMs: Long = 0L

    fun getDurationMs(): Long {
        return if (cachedDurationMs > 0) {
            cachedDurationMs
        } else {
            // Missing, zero or negative values all become 8000; for example, -5 gives 8000.
            val durationMs = (getConfig()?.cameraRecord?.durationMs ?: 8000L).takeIf { it > 0L } ?: 8000L
            cachedDurationMs = durationMs
            durationMs
        }
    }

    fun getRetakeText(): String = "重拍"

    fun getFaceGuideText(): String = getConfig()?.cameraRecord?.faceGuideText
        ?.replace("\\n","\n")
        ?: "保持脸在框中，准备跟读！"
}
