package history

import kotlinx.serialization.Serializable

/**
 * The history of a draft: the commit it stands at now ([nowCommit]), the last commit taken as
 * saved ([committed]) and every commit made, oldest first ([historyChain]).
 */
@Serializable
data class DraftHistoryData(
    val nowCommit: String,
    val committed: String,
    val historyChain: List<DraftHistoryEntry> = emptyList()
)
