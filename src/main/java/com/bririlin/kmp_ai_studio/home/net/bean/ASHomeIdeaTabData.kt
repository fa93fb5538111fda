package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

/**
 * One tab of the inspiration feed and its templates. needClientDedup asks the client to drop
 * templates with the same id; responseTimestamp is when the client received the tab.
 */
@Serializable
data class ASHomeIdeaTabData(
    var tabId: Long? = null,
    var tabName: String? = null,
    var templateList: MutableList<ASHomeGalbeTixData>? = null,
    var needClientDedup: Boolean? = null,
    var responseTimestamp: Long? = null,
)
