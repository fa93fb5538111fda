package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

/**
 * The campaign a template takes part in: its code and title.
 */
@Serializable
data class ASHomeGalbeTixActInfo(
    var actCode: String? = null,
    var actTitle: String? = null,
)
