package historystore

import appresult.AppResult
import model.SearchHistoryItem

/** Keeps a history value (e.g. the list of past searches), replacing the one kept before. */
interface HistoryWriter<T> {
    fun write(value: T)

    companion object {
        /**
         * Puts a search of [text] first in the kept history. An earlier entry with the same text
         * (the entry's key) is dropped, so searching it again moves it to the top. Returns the new
         * list, which is also written back.
         */
        fun add(text: String, storage: HistoryStorage<List<SearchHistoryItem>>): AppResult<List<SearchHistoryItem>> {
            val item = SearchHistoryItem(text)
            val items = listOf(item) + storage.read().filterNot { it.key() == item.key() }
            storage.write(items)
            return AppResult.success(items)
        }
    }
}
