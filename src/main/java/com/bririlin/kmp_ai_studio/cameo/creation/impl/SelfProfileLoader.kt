/*
 * Collects the profile state flow from CameoMyProfileManager, handing every emission to a
 * SelfProfileCollector; run suspends while collection continues.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

import com.bririlin.kmp_ai_studio.cameo.profile.CameoMyProfileManager

private class SelfProfileLoader(private val outer: CameoRoleSearchVM?) {
    suspend fun run() {
        CameoMyProfileManager.getProfileState().collect(SelfProfileCollector())
    }
}
