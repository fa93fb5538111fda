package model

import kotlinx.serialization.Serializable

/**
 * One search of the AI studio's search page: the text searched and when (ms). The text is the
 * entry's key: searching it again replaces the entry, and removing by key drops it.
 */
@Serializable
data class SearchHistoryItem(
    val text: String,
    val time: Long = System.currentTimeMillis(),
) {
    fun key(): String = text
}
