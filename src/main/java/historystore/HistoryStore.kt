package historystore

import fv2.KeyValueStore
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import model.SearchHistoryItem

/**
 * The AI studio's search history kept as JSON in the app's key-value store under [key]: read
 * decodes it with [reader] (empty when nothing was kept or the text cannot be read), write encodes
 * with [writer].
 */
class HistoryStore(
    private val reader: DeserializationStrategy<List<SearchHistoryItem>>,
    private val writer: SerializationStrategy<List<SearchHistoryItem>>,
    private val key: String,
) : HistoryStorage<List<SearchHistoryItem>> {

    private val json = Json { ignoreUnknownKeys = true }

    override fun read(): List<SearchHistoryItem> {
        val text = KeyValueStore.getString(key, "")
        if (text.isNullOrEmpty()) return emptyList()
        return try {
            json.decodeFromString(reader, text)
        } catch (e: Exception) {
            emptyList()
        }
    }

    override fun write(value: List<SearchHistoryItem>) {
        KeyValueStore.putString(key, json.encodeToString(writer, value))
    }
}
