/*
 * Reads voice search switches and endpoints from remote config through CmsParams and
 * CMSConfigManager, and caches several of them in fields for the life of this object. Each cached
 * getter treats an empty cache string as not read yet: the first call fetches the value, and later
 * calls return the cached one. Later remote changes are therefore not seen by those getters. The
 * enabled and ready flags have no remote key and change only through their setters.
 * isSearchPreConnectReady combines a fresh read with the cached model type from isDefaultAsrModel.
 */
package com.alrivik.feature.common

import cms.CmsConfig as CmsParams
import com.uc.sdk.cms.config.CMSConfigManager
import util.StringUtils2

object EvoVoiceSearchConfigHelper {
    private const val KEY_CMS_VOICE_SEARCH_STYLE = "cms_voice_search_style"
    private const val KEY_CMS_PRE_CHECK_NETWORK = "enable_pre_check_network"
    private const val KEY_CMS_REAL_TIME_DISPLAY_CONTENT = "cms_evo_voice_display_real_time_content"
    private const val KEY_CMS_PRE_CONNECT_UNET_WS = "cms_pre_connect_unet_ws"
    private const val KEY_ASR_MODEL_TYPE = "asr_model_type"
    private const val KEY_CMS_SELF_ASR_WS_URL = "qk_asr_self_ws_url"
    private const val KEY_CMS_VOLCANO_ASR_WS_URL = "qk_asr_volcano_ws_url"
    private const val KEY_CMS_SERVICE_ASR_WS_URL = "qk_asr_service_ws_url"
    private const val KEY_CMS_ASR_MAX_START_SILENCE = "search_asr_max_start_silence"

    private const val DEFAULT_ASR_ASR_WS_URL = "wss://asr.example/ws/v1/channel/live?model_type=2"
    private const val DEFAULT_SELF_ASR_WS_URL = "wss://asr.example/ws/v1/channel/live"
    private const val DEFAULT_VOLCANO_ASR_WS_URL = "wss://speech.example/ws/v1/channel/live"

    /**
     * An empty string means this value has not been read yet; getVoiceSearchStyle fills it on
     * first use.
     */
    private var voiceSearchStyle = ""
    private var preCheckNetworkEnabled = true
    /**
     * Holds only a marker ("1" once read), not the value; the result itself lives in
     * preCheckNetworkEnabled.
     */
    private var preCheckCache = ""
    private var realTimeContentCache = ""
    private var cmsUnetEnabled = false
    /**
     * Same marker scheme as preCheckCache: the value is read once, and cmsUnetEnabled keeps the
     * result.
     */
    private var unetFlagCache = ""
    /**
     * Holds the raw remote string; "1" is the default model, which isDefaultAsrModel checks for.
     */
    private var asrModelTypeCache = ""
    /**
     * Used only by the SEARCH and A_LI_YUN branch of getAsrWsUrl.
     */
    private var asrWsUrlCache = ""

    /**
     * In getAsrWsUrl, SELF and VOLCANO each have their own key, while SEARCH and A_LI_YUN share
     * the cached service URL.
     */
    enum class AsrModelType(val desc: String) {
        SEARCH("search"),
        A_LI_YUN("aliyun"),
        SELF("self"),
        VOLCANO("volcano")
    }

    /**
     * The pre-connect key is read fresh on each call, with default true, but the result is still
     * false whenever asr_model_type is anything other than "1".
     */
    fun isSearchPreConnectReady(): Boolean =
        CmsParams.getBoolParam(KEY_CMS_PRE_CONNECT_UNET_WS, true) && isDefaultAsrModel()

    fun isCmsUnetEnabled(): Boolean {
        if (StringUtils2.isEmpty(unetFlagCache)) {
            // The marker is set before the read, so the config manager is queried at most once per
            // process.
            unetFlagCache = "1"
            cmsUnetEnabled = CMSConfigManager.getInstance().getConfig().isUnetEnable()
        }
        return cmsUnetEnabled
    }

    /**
     * The style defaults to "1", so this is false until the remote value is exactly "2".
     */
    fun isSearchStyleTwo(): Boolean = getVoiceSearchStyle() == "2"

    fun isPreCheckNetworkEnabled(): Boolean {
        if (StringUtils2.isEmpty(preCheckCache)) {
            preCheckCache = "1"
            // The default "1" keeps the network pre-check on when the key is not configured.
            val cmsValue = CmsParams.getParam(KEY_CMS_PRE_CHECK_NETWORK, "1")
            preCheckNetworkEnabled = StringUtils2.isEqual(cmsValue, "1")
        }
        return preCheckNetworkEnabled
    }

    fun isRealTimeContentEnabled(): Boolean {
        if (StringUtils2.isEmpty(realTimeContentCache)) {
            // If the remote value comes back empty, the cache stays empty and the next call reads
            // it again.
            realTimeContentCache = CmsParams.getParam(KEY_CMS_REAL_TIME_DISPLAY_CONTENT, "0")
        }
        return realTimeContentCache == "1"
    }

    fun isDefaultAsrModel(): Boolean {
        if (StringUtils2.isEmpty(asrModelTypeCache)) {
            // Same lazy rule: an empty result is not cached, so the next call queries again.
            asrModelTypeCache = CmsParams.getParam(KEY_ASR_MODEL_TYPE, "1")
        }
        return asrModelTypeCache == "1"
    }

    fun getAsrWsUrl(model: AsrModelType): String {
        return when (model) {
            AsrModelType.SELF -> CmsParams.getParam(
                KEY_CMS_SELF_ASR_WS_URL,
                DEFAULT_SELF_ASR_WS_URL
            )
            AsrModelType.VOLCANO -> CmsParams.getParam(
                KEY_CMS_VOLCANO_ASR_WS_URL,
                DEFAULT_VOLCANO_ASR_WS_URL
            )
            else -> {
                // Only this branch caches; the SELF and VOLCANO URLs are read on every call.
                if (StringUtils2.isEmpty(asrWsUrlCache)) {
                    asrWsUrlCache = CmsParams.getParam(
                        KEY_CMS_SERVICE_ASR_WS_URL,
                        DEFAULT_ASR_ASR_WS_URL
                    )
                }
                asrWsUrlCache
            }
        }
    }

    fun getVoiceSearchStyle(): String {
        if (StringUtils2.isEmpty(voiceSearchStyle)) {
            voiceSearchStyle = CmsParams.getParam(KEY_CMS_VOICE_SEARCH_STYLE, "1")
        }
        return voiceSearchStyle
    }

    /**
     * Whether the home voice entry opens the new (evo) voice search instead of the voice
     * assistant. The tree names no remote key for this switch, so it stays off until set.
     */
    @Volatile
    private var evoVoiceSearchEnabled = false

    /**
     * Whether the evo voice search may start recording at once (otherwise its page opens in the
     * unauthorised form). The tree names no remote key for it, so it stays off until set.
     */
    @Volatile
    private var evoVoiceSearchReady = false

    fun isEnabled(): Boolean = evoVoiceSearchEnabled

    fun setEnabled(enabled: Boolean) {
        evoVoiceSearchEnabled = enabled
    }

    fun isReady(): Boolean = evoVoiceSearchReady

    fun setReady(ready: Boolean) {
        evoVoiceSearchReady = ready
    }

    fun getAsrMaxStartSilenceMs(): Int {
        // Silence limit in milliseconds before speech must start; it defaults to 6000, which is 6
        // seconds.
        return CmsParams.getIntParam(KEY_CMS_ASR_MAX_START_SILENCE, 6000)
    }
}
