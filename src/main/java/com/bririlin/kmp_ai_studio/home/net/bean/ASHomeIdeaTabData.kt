package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

/**
 * One tab of the inspiration feed and its templates. needClientDedup asks the client to drop
 * templates with the same id; responseTimestamp is when the client received the tab; the paging
 * state (tabSnapshotId, hasMore, nextPos) comes with each page.
 */
@Serializable
data class ASHomeIdeaTabData(
    var tabId: Long? = null,
    var tabName: String? = null,
    var templateList: MutableList<ASHomeGalbeTixData>? = null,
    var needClientDedup: Boolean? = null,
    var responseTimestamp: Long? = null,
    /** The server's snapshot of the tab, sent back when paging so the pages stay consistent. */
    var tabSnapshotId: Long? = null,
    /** False once the server has no further page for the tab. */
    var hasMore: Boolean? = null,
    /** The offset the next page starts at. */
    var nextPos: Int? = null,
)
