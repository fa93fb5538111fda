package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

/**
 * A cameo (role) profile a template refers to: the profile's id and the nickname its prompt uses.
 */
@Serializable
data class ASHomeGalbeTixCameoProfile(
    var cameoProfileId: String? = null,
    var nickName: String? = null,
)
