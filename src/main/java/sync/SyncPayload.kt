package sync

import kotlinx.serialization.Serializable

/**
 * The JSON a sync signal carries: which QA ([reqId]) of which session and biz changed, the
 * [action] ("delete" removes it, anything else refreshes it), when it was last modified and its
 * [extra].
 */
@Serializable
data class SyncPayload(
    val reqId: String? = null,
    val sessionId: String? = null,
    val bizName: String? = null,
    val appId: String? = null,
    val action: String? = null,
    val gmtModify: String? = null,
    val extra: SyncExtra? = null,
)
