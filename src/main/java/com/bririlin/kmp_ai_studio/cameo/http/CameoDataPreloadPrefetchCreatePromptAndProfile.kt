/*
 * Preloads recommended prompts and then profiles, and each fetch runs only when its own CMS
 * preload switch is on. Because the two checks are independent, either one, both or neither may
 * run.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp_ai_studio.cameo.CameoCMSHelper

suspend fun CameoDataPreload.prefetchCreatePromptAndProfile(participantIds: List<String>?, returnSize: Int?) {
    if (CameoCMSHelper.isPreloadEnabled(CameoCMSHelper.CameoPreloadDataType.RECOMMEND_PROMPTS)) {
        CachedCameoDataAPI.prefetchPrompts(participantIds, returnSize, isPreload = true)
    }
    if (CameoCMSHelper.isPreloadEnabled(CameoCMSHelper.CameoPreloadDataType.RECOMMEND_PROFILES)) {
        CachedCameoDataAPI.prefetchProfiles(isPreload = true)
    }
}
