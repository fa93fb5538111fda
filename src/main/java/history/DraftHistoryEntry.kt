package history

import kotlinx.serialization.Serializable

/**
 * One commit in a draft's history: its [id], the commit it was made on ([parentId], null for the
 * first one), when it was made and what was done ([transaction]).
 */
@Serializable
data class DraftHistoryEntry(
    val id: String,
    val parentId: String?,
    val timestamp: String,
    val transaction: Map<String, String>?
)
