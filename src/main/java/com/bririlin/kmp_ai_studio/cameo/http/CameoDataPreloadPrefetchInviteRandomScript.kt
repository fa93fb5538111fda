/*
 * Preloads a random invite script, skips the rc check, and sets onlyUserOnly when the user has no
 * profile.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp_ai_studio.cameo.profile.CameoMyProfileManager

suspend fun CameoDataPreload.prefetchInviteRandomScript() {
    CachedCameoDataAPI.prefetchInvite(
        ignoreRcCheck = true,
        onlyUserOnly = !CameoMyProfileManager.hasProfile(),
        isPreload = true,
    )
}
