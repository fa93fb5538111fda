/*
 * Decides whether smart quality enhancement runs for a cloud player item and who may use it.
 * shouldEnhance chains the player setting, non-empty smart streams, the CMS switch, a cached
 * entitlement, then either the default or a per-content entitlement, and finally controller
 * readiness. The audience comes from login state and the member model, and it drives both the
 * default and whether the feature is usable.
 */
package com.alrivik.feature.player.clouddrvie.enhancement

import app.video.effect.VideoEffectController
import fv2.KeyValueStore
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.bririlin.kmp.kmp_clouddrive.video.util.SmartStreamUtil
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.member.MemberModel

object SmartQualityEnhancementPolicy {
    enum class Audience {
        PAID_MEMBER,
        TRIAL_AUDIENCE,
        PAY_ONLY,
    }

    fun hasPlayableVideos(state: CloudPlayerItemState?): Boolean {
        return state != null && PlayerSettings.isPlayerSmartEnhancementEnable() &&
            SmartStreamUtil.toSmartStreams(state.playInfo?.videoList).isNotEmpty()
    }

    /**
     * Checks short-circuit left to right, so a cached entitlement is still required even when
     * enhancement is on by default.
     */
    fun shouldEnhance(state: CloudPlayerItemState?, contentKey: String): Boolean {
        return hasPlayableVideos(state) &&
            SmartQualityEnhancementCmsRepository.config.functionEnabled &&
            SmartQualityEnhancementEntitlementRepository.hasCachedEntitlement(contentKey) &&
            (isEnhancedByDefault() || SmartQualityEnhancementEntitlementRepository.isEntitledContent(contentKey)) &&
            VideoEffectController.getShared().isVideoEnhancedReady()
    }

    /**
     * Example: no stored preference yields -1, so a PAID_MEMBER follows svipDefaultEnabled, while
     * PAY_ONLY is always off.
     */
    fun isEnhancedByDefault(): Boolean {
        // Stored user preference: 0 = off, 1 = on, anything else = follow the audience default
        return when (KeyValueStore.getInt("cloud_oblenex_smart_quality_enhancement_preference", -1)) {
            0 -> false
            1 -> true
            else -> when (resolveAudience()) {
                Audience.PAID_MEMBER -> SmartQualityEnhancementCmsRepository.config.svipDefaultEnabled
                Audience.TRIAL_AUDIENCE -> SmartQualityEnhancementCmsRepository.config.nonSvipDefaultEnabled
                Audience.PAY_ONLY -> false
            }
        }
    }

    fun isTrialAudience(): Boolean = resolveAudience() == Audience.TRIAL_AUDIENCE

    fun canUseEnhancement(): Boolean = when (resolveAudience()) {
        Audience.PAID_MEMBER -> true
        // Trial users qualify only when the entitlement status is exactly 1.
        Audience.TRIAL_AUDIENCE -> SmartQualityEnhancementEntitlementRepository.getEntitlementStatus() == 1
        Audience.PAY_ONLY -> false
    }

    fun resolveAudience(): Audience {
        val account = MemberModel.f()
        if (!AccountManager.getInstance().isLogin()) {
            return Audience.PAY_ONLY
        }
        // A true w() result wins over isTrial(). After that, member types NORMAL and VIP map to
        // trial, and every other type, including unrecognised ones, maps to pay-only.
        return when {
            account.w() -> Audience.PAID_MEMBER
            account.isTrial() -> Audience.TRIAL_AUDIENCE
            else -> when (account.memberType) {
                "NORMAL", "VIP" -> Audience.TRIAL_AUDIENCE
                "UNKNOWN", "EXP_VIP", "EXP_SVIP" -> Audience.PAY_ONLY
                else -> Audience.PAY_ONLY
            }
        }
    }

    /**
     * Ignores the entitlement status, unlike canUseEnhancement.
     */
    fun isTrialEnhancementAvailable(): Boolean {
        return SmartQualityEnhancementCmsRepository.config.functionEnabled && isTrialAudience()
    }
}
