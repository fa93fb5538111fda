package model

import kotlinx.serialization.Serializable

/**
 * One entry of the novel search history: the words searched (keyword, display word, query),
 * where the word came from (source, item type and id, a scheme to open) and the entry type.
 * Two entries are the same entry when all their fields are equal.
 */
@Serializable
class SearchHistoryModel2 {

    var keyword: String? = null
    var word: String? = null

    @set:JvmName("assignQuery")
    var query: String? = null
    var type: String? = null

    private var source: String? = null
    private var itemType: String? = null
    private var scheme: String? = null
    private var itemId: String? = null

    fun setQuery(value: String?) {
        query = value
    }

    fun getSource(): String? = source

    fun setSource(value: String?) {
        source = value
    }

    fun getItemType(): String? = itemType

    fun setItemType(value: String?) {
        itemType = value
    }

    fun getScheme(): String? = scheme

    fun setScheme(value: String?) {
        scheme = value
    }

    fun getItemId(): String? = itemId

    fun setItemId(value: String?) {
        itemId = value
    }

    /** The word the history shows and searches again: the keyword, else the query. */
    fun keyword(): String? = if (!keyword.isNullOrEmpty()) keyword else query

    /** The id the history page removes or reorders the entry by: its item id, else its word. */
    fun uniqueId(): String? = if (!itemId.isNullOrEmpty()) itemId else keyword()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchHistoryModel2) return false
        return keyword == other.keyword && word == other.word && query == other.query &&
            type == other.type && source == other.source && itemType == other.itemType &&
            scheme == other.scheme && itemId == other.itemId
    }

    override fun hashCode(): Int =
        listOf(keyword, word, query, type, source, itemType, scheme, itemId).hashCode()

    override fun toString(): String =
        "SearchHistoryModel2(keyword=$keyword, query=$query, type=$type, source=$source, itemId=$itemId)"
}
