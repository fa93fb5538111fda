package com.bririlin.kmp_ai_studio.cameo.profile

import cameo.http.data.ProfileItem

/**
 * Holds the profile item of the user's own profile.
 */
data class MyProfileData(
    val profileItem: ProfileItem? = null
)
