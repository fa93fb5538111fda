/*
 * Sends a mutual-following call for the given invite ID, then fetches the profile again.
 */
package com.bririlin.kmp_ai_studio.cameo.invitation.impl

import com.bririlin.kmp_ai_studio.cameo.http.CameoDataAPI
import com.bririlin.kmp_ai_studio.cameo.profile.CameoMyProfileManager

suspend fun autoMutualFollowing(inviteId: String) {
    CameoDataAPI.inviteMutualFollowing(inviteId)
    // Starts only after the following call has returned.
    CameoMyProfileManager.fetchProfile()
}
