package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

/**
 * The inspiration feed: one entry per tab, each with its templates.
 */
@Serializable
data class ASHomeIdeaData(
    var tabList: MutableList<ASHomeIdeaTabData>? = null,
)
