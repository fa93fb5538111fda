/*
 * Answers a video player's host queries by reading from app singletons, including the member
 * model, the cloud drive environment, ApolloSDK and MediaPlayer, the stat helpers, CMS config and
 * device checks. The class has no fields, so each call reads current state at that moment, and
 * most methods are single lookups. Several results come from a source unrelated to the method
 * name, so check the body before relying on one. setConfig is the only method that hands work to
 * another thread: it wraps the map in a JSONObject and posts a ConfigApplyTask holding this host.
 */
package com.alrivik.base.kmp

import android.content.Context
import android.os.PowerManager
import android.util.Base64
import clouddrive.preload.VideoPreloader
import codec.FileNameEncoder
import com.MelvaLor.Apollo.MediaPlayer
import com.MelvaLor.Apollo.ApolloSDK
import com.MelvaLor.Apollo.StringUtil
import com.bririlin.kmp.kmp_clouddrive.video.VideoPlaybackInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.PendingPlayVideoRecord
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudPlayerPageParamsUtil
import com.uc.sdk.cms.CMSService
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.saveto.SaveToManager
import com.alrivik.feature.clouddrive.signin.videosignin.CloudVideoSignInManager
import com.alrivik.feature.video.player.resolution.ResolutionManager
import com.alrivik.feature.video.stat.VideoStatHelper2
import com.ucweb.common.util.thread.ThreadManager
import app.audioeffect.AudioEffectConfigManager
import hg.JsonProvider
import app.cloud.signin.SignInClock
import m02.DeviceTagHelper
import app.video.effect.VideoEffectController
import app.keyboard.AppContext
import appcontext.AppContextHolder
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.JsonObject
import org.json.JSONObject

class CloudPlayerHostImpl() : VideoPlaybackInfo {

    override fun getSessionId(): String {
        // Reads the device's H.265 hardware decoding support from ApolloSDK with the app-wide
        // context and returns it serialised by toServerProtocolJsonString.
        return ApolloSDK.getH265HwSupportInfo(AppContextHolder.getContext()).toServerProtocolJsonString()
    }

    override fun getPlaySource(): String {
        return CloudDriveHelper.getEnv().apiHost
    }

    override fun getCommonParams(): Map<String, String> {
        return CloudDriveStats.getCommonParams()
    }

    override fun getDomain(): String {
        return CMSService.getInstance().getParamConfig("cloud_alvania_preload_tips_domain", "0")
    }

    override fun getGlobalOption(key: String, param: String): String? {
        return MediaPlayer.getGlobalOption(key, param)
    }

    override fun isVip(): Boolean {
        return MemberModel.getInstance().isVip
    }

    override fun isLifeTime(): Boolean {
        return MemberModel.getInstance().isZvip
    }

    override fun isMemberSVipPlus(): Boolean {
        return MemberModel.getInstance().isSvipPlus
    }

    override fun isSuperTopMember(): Boolean {
        return MemberModel.getInstance().isSvip
    }

    override fun getToken(): String {
        return MemberModel.getInstance().memberType
    }

    override fun getPlayUrl(): String {
        return CloudDriveHelper.getEnv().videoAiSubtitleApiHost
    }

    override fun getOptionsFor(serviceCookie: String): Map<String, String> {
        return CloudDriveHelper.buildCookieHeaders(serviceCookie, null)
    }

    override fun getUrlFor(base64Str: String, ut: Int): String {
        // Decodes with Base64.DEFAULT and builds the result as a UTF-8 string. Malformed Base64
        // makes Base64.decode throw IllegalArgumentException, which reaches the caller.
        return String(Base64.decode(base64Str, Base64.DEFAULT))
    }

    override fun getAudioEffectName(audioEffect: AudioEffect): String? {
        // The three intelligent effects return their own effect string, and Dolby returns the
        // literal "none". Every other constant is mapped by name into the feature's AudioEffect
        // enum. NONE there gives an empty string, and any other value gives the config string from
        // AudioEffectConfigManager.
        return when (audioEffect) {
            AudioEffect.INTELLIGENT_LIVE,
            AudioEffect.INTELLIGENT_QUALITY,
            AudioEffect.INTELLIGENT_HEAR_PROTECT -> {
                audioEffect.effect
            }

            AudioEffect.INTELLIGENT_DOLBY -> {
                "none"
            }

            else -> {
                // valueOf throws IllegalArgumentException when the effect string matches no
                // constant of the feature enum.
                val effect = com.alrivik.feature.video.aiaudioeffect.AudioEffect.valueOf(audioEffect.effect)
                if (effect != com.alrivik.feature.video.aiaudioeffect.AudioEffect.NONE) {
                    AudioEffectConfigManager.instance.getEffectConfig(effect)
                } else ""
            }
        }
    }

    override fun isDebug(): Boolean {
        return MemberModel.getInstance().isDebug
    }

    override fun getGlobalOptions(): Map<String, String> {
        // The !! throws if getStatParams returns null. The map it returns is changed in place:
        // "log_type" gets the "login_type" value, and "app" is "in" while ScreenHelper reports the
        // foreground, otherwise "out".
        val params = VideoStatHelper2.getStatParams()!!
        params.put("log_type", params.get("login_type"));
        params.put("app", (if (ScreenHelper.isForeground) "in" else "out"))
        return params;
    }

    override fun reportPlayStart(
        videoId: String,
        cacheKey: String,
        videoUrl: String,
        header: Map<String, String>,
        timeConfig: String,
        retry: Int,
        extendStat: String
    ) {
        try {
            // Any exception from the preloader is caught and dropped, so a failed preload never
            // reaches the caller. The last two arguments are always null.
            VideoPreloader.preloadUrl(videoId, cacheKey, videoUrl, header, timeConfig, retry, extendStat, null, null)
        } catch (e: Exception) {

        }
    }

    override fun getUserId(): String {
        return config.ColorResources.getVideoSupports()
    }

    override fun getRegion(): String {
        val tag = DeviceTagHelper.getDeviceTag()
        // Turns a null or empty device tag into "", so callers never see null.
        return if (tag.isNullOrEmpty()) {
            ""
        } else {
            tag
        }
    }

    override fun isEnabled(): Boolean {
        return MemberModel.getInstance().isEnabled
    }

    override fun buildUrl(
        datasource: String,
        headers: Map<String, String>,
        options: Map<String, String>
    ): String {
        return StringUtil.convertSwitchVideoInfoToOptionValue(datasource, headers, options)
    }

    override fun getDuration(): Long {
        return SignInClock.nowMillis
    }

    override fun isSupported(): Boolean {
        return common.ColorResources.isDolbyVisionSupported()
    }

    override fun isOffline(): Boolean {
        // True while the device is in power save mode, read fresh from PowerManager on each call.
        val powerManager = AppContext.getContext().getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isPowerSaveMode
    }

    override fun hasRecord(featureDesc: String): Boolean {
        return deviceconfig.ColorResources.isFeatureEnabled(featureDesc)
    }

    override fun getResolutionUrl(original: Boolean, resolution: Resolution?): String {
        // A null resolution passes a null name to ResolutionManager.
        var title = ResolutionManager.getInstance().getUrl(original, resolution?.name)
        // For a Dolby Vision compatible resolution, a non-null displayTitle replaces the title
        // from ResolutionManager. A null displayTitle keeps the title.
        if (resolution != null && resolution.isDolbyVisionCompat()) {
            resolution.displayTitle?.let { title = it }
        }
        // Throws NullPointerException when neither ResolutionManager nor displayTitle produced a
        // title.
        return title!!
    }

    override fun getExtras(): Map<String, String> {
       return VideoEffectController.getShared().getConditionParams()
    }

    override fun setConfig(params: Map<String?, Any?>) {
        val item = JSONObject(params)
        // The config is applied later on the posted task, so setConfig returns before the change
        // takes effect.
        ThreadManager.post(2, ConfigApplyTask(this, item))
    }

    override fun getAutoNext(): Boolean {
        // True only when ApolloSDK reports the "ro.global.feature.dolby_vision_compat" feature.
        return ApolloSDK.isFeatureSupported("ro.global.feature.dolby_vision_compat")
    }

    override fun getPendingRecord(fid: String): PendingPlayVideoRecord? {
        // Returns null when SaveToManager holds no entry for this fid. Otherwise the stored fields
        // are copied into a PendingPlayVideoRecord.
        return SaveToManager.find(fid)?.let { playList ->
            val id = playList.fileId
            val effect = CloudPlayerPageParamsUtil
                .getEffectName(AudioEffect.valueOf(playList.playConfig.effect))
            val start = playList.startPos
            val end = playList.endPos
            val speed = playList.rate
            val source = playList.sourceName
            val resolution = playList.resolutionName
            var extra: JsonObject? = null
            // The extras are turned into a string and parsed again as a kotlinx JsonObject. Null
            // extras leave extra null.
            playList.extras?.let {
                extra = JsonProvider.getJson().decodeFromString<JsonObject>(it.toString())
            }

            PendingPlayVideoRecord(
                id, effect, start, end, speed, source, resolution, extra
            )
        }
    }

    override fun getCacheKey(url: String): String {
        // The player's cache key of a play url: its MD5, so a preload and the play of one url share it.
        return FileNameEncoder.md5(url)
    }
}
