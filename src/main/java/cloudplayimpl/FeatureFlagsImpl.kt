package cloudplayimpl

import video.cloud.FeatureFlags

/**
 * The host's [FeatureFlags] for the cloud player. The tree names no switch or limit for it, so it
 * answers as no provider would: off, limit 0.
 */
class FeatureFlagsImpl : FeatureFlags {

    override fun isEnabled(isAudio: Boolean): Boolean = false

    override fun getLimit(isAudio: Boolean): Int = 0
}
