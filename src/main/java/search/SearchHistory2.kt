/*
 * Keeps a most-recent-first search history of at most ten entries, stored as one JSON array string
 * under a fixed key in the default config storage. Each mutating call loads and decodes the whole
 * list, edits it in memory and writes it back, so no state is cached between calls. Adding removes
 * duplicates by model equality, while removal and reordering match on uniqueId.
 */
package search

import codec.JsonCodec
import kotlinx.serialization.builtins.ListSerializer
import model.SearchHistoryModel2
import storage.CacheStorageType
import ti.ConfigFacade

object SearchHistory2 {
    private const val KEY_HISITORY = "kNovelKmpSearchHistoryKey"

    private const val MAX_HISTORY_SIZE = 10 // 最多保存10条搜索历史记录


    private fun isSameModel(origin: SearchHistoryModel2, other: SearchHistoryModel2): Boolean {
        return other == origin
    }


    /**
     * An empty stored string, which clearHistory writes, means there is no history. Any other text
     * must decode as a JSON list, or the decoder's exception reaches the caller.
     */
    private fun loadHistory(): List<SearchHistoryModel2> {
        val historyString:String = loadMMKVString()
        if (historyString == "") {
            return emptyList()
        }
        return JsonCodec.json().decodeFromString(ListSerializer(SearchHistoryModel2.serializer()), historyString)
    }

    fun addHistory(searchHistoryModel: SearchHistoryModel2) {
        if (searchHistoryModel.keyword().isNullOrEmpty()) {
            return
        }

        val historyList = loadHistory().toMutableList()

        // Removing equal entries before inserting at index 0 moves a repeated search to the front
        // instead of duplicating it, so the size does not grow.
        historyList.removeAll { isSameModel(searchHistoryModel, it) }

        historyList.add(0, searchHistoryModel)

        // At most one entry was added, so removing the oldest once restores the cap. For example,
        // 10 stored entries plus a new distinct one gives 11, which is trimmed back to 10.
        if (historyList.size > MAX_HISTORY_SIZE) {
            historyList.removeLast()
        }

        val jsonString = JsonCodec.json().encodeToString(ListSerializer(SearchHistoryModel2.serializer()), historyList)
        saveMMKVString(jsonString)
    }


    private fun containsById(list: List<String>, bean: SearchHistoryModel2): Boolean {
        return list.contains(bean.uniqueId())
    }

    fun removeHistory(delList: List<String>) {
        if (delList.isEmpty()) {
            return
        }
        val historyList = loadHistory().toMutableList()
        historyList.removeAll { containsById(delList, it) }
        val jsonString = JsonCodec.json().encodeToString(ListSerializer(SearchHistoryModel2.serializer()), historyList)
        saveMMKVString(jsonString)
    }

    fun clearHistory() {
        saveMMKVString("")
    }

    fun getHistoryJson(): String {
        return loadMMKVString()
    }


    /**
     * An unknown id leaves storage untouched, and only the first matching entry is moved.
     */
    fun moveToFront(uniqueId: String) {
        val historyList = loadHistory().toMutableList()
        val item = historyList.firstOrNull { it.uniqueId() == uniqueId }
        if (item != null) {
            historyList.remove(item)
            historyList.add(0, item)
            val jsonString = JsonCodec.json().encodeToString(ListSerializer(SearchHistoryModel2.serializer()), historyList)
            saveMMKVString(jsonString)
        }
    }

    private fun loadMMKVString(): String {
        return ConfigFacade.ConfigAccessor.getString(CacheStorageType.DEFAULT, KEY_HISITORY)
    }

    private fun saveMMKVString(jsonString: String) {
        ConfigFacade.ConfigAccessor.putString(CacheStorageType.DEFAULT, KEY_HISITORY, jsonString)
    }

}
