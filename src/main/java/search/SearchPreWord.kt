/*
 * Reads and writes one search pre-word string in the default config storage, and a read returns an
 * empty string when nothing was saved.
 */
package search

import storage.CacheStorageType
import ti.ConfigFacade

object SearchPreWord {
    private const val PREF_PRE_WORD_PRE = "novel_search_pre_word_and_rank_sp_key"

    fun getPreWord(): String {
        return ConfigFacade.ConfigAccessor.getString(CacheStorageType.DEFAULT, PREF_PRE_WORD_PRE, "")
    }

    fun setPreWord(preWord: String) {
        ConfigFacade.ConfigAccessor.putString(CacheStorageType.DEFAULT, PREF_PRE_WORD_PRE, preWord)
    }
}
