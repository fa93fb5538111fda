package u61

import java.util.UUID

/** Ids of the queries the chat input sends. */
object PaaItemIdMapper {
    /** A new query id, unique per call (used where a message comes without one). */
    fun generateQueryId(): String = UUID.randomUUID().toString().replace("-", "")
}
