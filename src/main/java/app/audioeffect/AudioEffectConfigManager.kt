/*
 * Loads an AI audio-effect configuration from a CMS multi-data entry and serves per-effect config
 * strings and guide image paths from it. Getters that see configPending post loadConfig to
 * ThreadManager and return the config currently held, which is null until a load has finished.
 * loadConfig takes the first bizDataList entry, prefixes the guide image names and voice_neural
 * with the image pack save path, and formats the voice and noise configs with that path.
 * configPending clears only once CMS returns data, so until then each of those getter calls posts
 * another load.
 */
package app.audioeffect

import com.uc.sdk.cms.CMSService
import com.alrivik.feature.video.aiaudioeffect.AudioEffect
import com.alrivik.feature.video.aiaudioeffect.model.AudioEffectConfig
import com.ucweb.common.util.thread.ThreadManager
import java.io.File

/**
 * AI 音效配置管理，效果配置与引导图路径来自 CMS 配置。
 */
class AudioEffectConfigManager private constructor() {

    /**
     * Written by the posted load and read by the getters; volatile so a reader sees the object
     * once it is published.
     */
    @Volatile
    private var config: AudioEffectConfig? = null

    /**
     * Stays true until CMS returns at least one entry, and while true each call to
     * getEffectConfig, getGuidePath or hasConfig posts another load.
     */
    @Volatile
    private var configPending = true

    companion object {
        @JvmStatic
        val instance: AudioEffectConfigManager = SingletonHolder.configManager
    }

    private object SingletonHolder {
        val configManager = AudioEffectConfigManager()
    }

    private fun loadConfig() {
        val cmsMultiData = CMSService.getInstance().getMultiDataConfig(
            "video_audio_effect_config", AudioEffectConfig::class.java
        )
        // Missing or empty data leaves configPending true, so a later getter retries.
        if (cmsMultiData != null && cmsMultiData.bizDataList.size > 0) {
            val loaded = cmsMultiData.bizDataList[0] as AudioEffectConfig?
            loaded?.let {
                // For example, save path "/pack" and guide_portrait "p.png" become "/pack/p.png".
                it.guide_portrait = cmsMultiData.imagePackSavePath + File.separator + it.guide_portrait
                it.guide_landscape = cmsMultiData.imagePackSavePath + File.separator + it.guide_landscape
                val voiceNeural = cmsMultiData.imagePackSavePath + File.separator + it.voice_neural
                if (it.voice_config != null) {
                    // voice_config is used as a format pattern whose placeholder receives the full
                    // voice_neural path.
                    it.voice_config = String.format(it.voice_config!!, voiceNeural)
                }
                if (it.noise_detect_config != null) {
                    it.noise_detect_config = String.format(it.noise_detect_config!!, voiceNeural)
                }
            }
            // A null first entry still clears configPending, so config stays null and no further
            // load is posted.
            config = loaded
            configPending = false
        }
    }

    /**
     * 获取效果配置
     *
     * @return 对应音效的配置字符串，未知音效返回空串
     */
    fun getEffectConfig(audioEffect: AudioEffect): String? {
        if (configPending) {
            ThreadManager.post(3) {
                loadConfig()
            }
        }
        // Before loading, mapped effects give null, while effects not listed give "".
        return when (audioEffect) {
            AudioEffect.BASS -> config?.bass_config
            AudioEffect.STEREO -> config?.stereo_config
            AudioEffect.CINEMA -> config?.cinema_config
            AudioEffect.VOICE -> config?.voice_config
            AudioEffect.INTELLIGENT_BINGO -> config?.intelligent_bingo_config
            AudioEffect.INTELLIGENT_VOICE -> config?.intelligent_voice_config
            AudioEffect.INTELLIGENT_BASS -> config?.intelligent_bass_config
            else -> ""
        }
    }

    /**
     * 获取引导图路径
     *
     * @param orientationPortrait true 竖屏引导图路径，false 横屏引导图路径
     * @return 引导图路径，配置未加载时为 null
     */
    fun getGuidePath(orientationPortrait: Boolean): String? {
        if (configPending) {
            ThreadManager.post(3) {
                loadConfig()
            }
        }

        return if (orientationPortrait) {
            config?.guide_portrait
        } else {
            config?.guide_landscape
        }
    }

    /**
     * 获取噪音检测配置
     *
     * @return 噪音检测配置
     */
    fun getNoiseDetectConfig(): String? {
        // Posts no load, so this stays null until another getter's load has finished.
        return config?.noise_detect_config
    }

    /**
     * 是否有配置
     */
    fun hasConfig(): Boolean {
        if (configPending) {
            ThreadManager.post(3) {
                loadConfig()
            }
        }
        // The first call usually returns false, since the load it posts has not run yet.
        return config != null
    }

}
