package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp_ai_studio.cameo.http.cache.PolicyBasedDeferredCacheManager
import com.bririlin.kmp_ai_studio.http.data.CameoRandomPromptResponse
import com.bririlin.kmp_ai_studio.http.data.CameoRecommendProfileResponse
import com.bririlin.kmp_ai_studio.http.data.CameoRecommendPromptResponse

/**
 * The cameo requests whose answers are kept for a while, so that a page opened after a preload
 * finds them ready: recommended prompts (for the chosen participants or for a template being
 * remade), recommended profiles and the invitation script. Requests with the same arguments share
 * one answer; a failed answer is not kept in place of an earlier good one.
 */
object CachedCameoDataAPI {

    private const val TTL_MS = 5 * 60 * 1000L

    private val prompts = PolicyBasedDeferredCacheManager<String, CameoRecommendPromptResponse>(maxSize = 20, ttlMillis = TTL_MS)
    private val profiles = PolicyBasedDeferredCacheManager<String, CameoRecommendProfileResponse>(maxSize = 5, ttlMillis = TTL_MS)
    private val invites = PolicyBasedDeferredCacheManager<String, CameoRandomPromptResponse>(maxSize = 5, ttlMillis = TTL_MS)

    /** Prompts recommended for [participantIds], at most [returnSize] characters long. */
    suspend fun prefetchPrompts(
        participantIds: List<String>?,
        returnSize: Int?,
        isPreload: Boolean = false,
    ): CameoRecommendPromptResponse {
        val key = "participants:" + participantIds.orEmpty().joinToString(",") + ":" + (returnSize ?: -1)
        return prompts.getOrPut(true, key, isPreload) {
            CameoDataAPI.getRecommendPrompts(participantIds, returnSize, false)
                ?: CameoRecommendPromptResponse(-1, "no data")
        }
    }

    /** The prompts to remake the template record [recordId] with ([prompt] and [actLabel] describe it). */
    suspend fun prefetchTemplate(
        recordId: String?,
        prompt: String?,
        actLabel: List<String>?,
        isPreload: Boolean = false,
    ): CameoRecommendPromptResponse {
        val key = "template:" + recordId.orEmpty() + ":" + prompt.orEmpty() + ":" + actLabel.orEmpty().joinToString(",")
        return prompts.getOrPut(true, key, isPreload) {
            CameoDataAPI.getRemakePrompts(promptId = recordId)
                ?: CameoRecommendPromptResponse(-1, "no data")
        }
    }

    /** The same as [prefetchTemplate], when a template is opened for editing. */
    suspend fun cacheRecommendPrompts(
        recordId: String?,
        prompt: String?,
        actLabel: List<String>?,
    ): CameoRecommendPromptResponse = prefetchTemplate(recordId, prompt, actLabel, isPreload = false)

    /** The profiles recommended to the user. */
    suspend fun prefetchProfiles(isPreload: Boolean = false): CameoRecommendProfileResponse =
        profiles.getOrPut(true, "recommend", isPreload) {
            CameoDataAPI.getRecommendProfiles(false) ?: CameoRecommendProfileResponse(-1, "no data")
        }

    /**
     * The invitation script; [onlyUserOnly] leaves public profiles out (for a user without a
     * profile of their own). [ignoreRcCheck] marks a request made without the risk check.
     */
    suspend fun prefetchInvite(
        ignoreRcCheck: Boolean,
        onlyUserOnly: Boolean,
        isPreload: Boolean = false,
    ): CameoRandomPromptResponse {
        val key = "invite:$ignoreRcCheck:$onlyUserOnly"
        return invites.getOrPut(true, key, isPreload) {
            CameoDataAPI.getInviteRandomScript(!onlyUserOnly, null, isPreload)
                ?: CameoRandomPromptResponse(-1, "no data")
        }
    }
}
