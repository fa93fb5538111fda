package cloudplayimpl

import com.uc.sdk.cms.CMSService
import video.cloud.FeatureFlags

/**
 * The host's [FeatureFlags] for the cloud player, one switch and one limit for audio and one for
 * video, read from the CMS parameters. Unset, they answer as no provider would: off, limit 0.
 */
class FeatureFlagsImpl : FeatureFlags {

    override fun isEnabled(isAudio: Boolean): Boolean =
        CMSService.getInstance().getParamConfig(key(isAudio, "enable"), "0") == "1"

    override fun getLimit(isAudio: Boolean): Int =
        CMSService.getInstance().getParamConfig(key(isAudio, "limit"), "0")?.trim()?.toIntOrNull() ?: 0

    private fun key(isAudio: Boolean, name: String): String =
        (if (isAudio) "cloud_play_audio_" else "cloud_play_video_") + name
}
