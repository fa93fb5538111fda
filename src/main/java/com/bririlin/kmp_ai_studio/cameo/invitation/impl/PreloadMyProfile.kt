/*
 * Suspends while the profile manager fetches the profile, and returns nothing.
 */
package com.bririlin.kmp_ai_studio.cameo.invitation.impl

import com.bririlin.kmp_ai_studio.cameo.profile.CameoMyProfileManager

suspend fun preloadMyProfile() {
    CameoMyProfileManager.fetchProfile()
}
