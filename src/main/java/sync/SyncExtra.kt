package sync

import kotlinx.serialization.Serializable

/**
 * The extra part of a sync notice: [asyncCard] is 1 when the card is filled in asynchronously
 * (only that one QA is then refreshed), [source] says where the change came from.
 */
@Serializable
data class SyncExtra(
    val asyncCard: Long? = null,
    val source: String? = null,
)
