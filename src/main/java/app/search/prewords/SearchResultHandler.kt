/*
 * Receives pre-word search results and updates PreWordStore; every call clears the registered flag
 * and marks a result ready, whatever the type. A successful result whose items are all
 * SearchPreWord replaces the stored words with converted entries. Other successes and
 * time-interval results resend the current words to listeners, and any other type notifies no one.
 */
package app.search.prewords

import com.bririlin.novelsdk.kmp.search.Datasouce.NovelSearchResultType
import com.bririlin.novelsdk.kmp.search.Datasouce.SearchResultCallback
import com.bririlin.novelsdk.kmp.search.model.SearchPreWord
import com.norveza.platform.search.data.DiscoveryWord

class SearchResultHandler : SearchResultCallback {
    override fun onSearchResult(
        map: Map<String, Any>,
        type: NovelSearchResultType
    ) {
        PreWordStore.setRegistered(false)
        PreWordStore.setResultReady(true)
        if (type == NovelSearchResultType.NovelSearchResultSuccess) {
            // A success without an items key leaves words and moduleInfo unchanged and only
            // notifies.
            if (map.isNotEmpty() && map.containsKey("items")) {
                val searchPreWords = map["items"] as List<*>?
                if (searchPreWords == null || searchPreWords.isEmpty()) {
                    PreWordStore.notifier.notifyListeners(PreWordStore.words)
                } else {
                    // 只要有一项不是 SearchPreWord，就不替换现有预置词
                    if (!searchPreWords.all { it is SearchPreWord }) {
                        PreWordStore.notifier.notifyListeners(PreWordStore.words)
                    } else {
                        // The list is cleared and refilled in place, so listeners holding it see
                        // the new contents; for example, two SearchPreWord items yield two
                        // NEW_SEARCH_PRE_WORD words carrying their query, item type, item id,
                        // scheme and source.
                        PreWordStore.words.clear()
                        PreWordStore.words.addAll((searchPreWords as List<SearchPreWord?>).mapNotNull { searchPreWord: SearchPreWord? ->
                            var word: DiscoveryWord.Word? = null
                            if (searchPreWord != null) {
                                word = DiscoveryWord.Word()
                                word.setType(DiscoveryWord.Word.Type.NEW_SEARCH_PRE_WORD)
                                val newSearchPreWord = DiscoveryWord.NewSearchPreWord()
                                newSearchPreWord.setQuery(searchPreWord.query)
                                newSearchPreWord.setItemType(searchPreWord.itemType)
                                newSearchPreWord.setItemId(searchPreWord.itemId)
                                newSearchPreWord.setScheme(searchPreWord.scheme)
                                newSearchPreWord.setSource(searchPreWord.source)
                                word.setNewSearchPreWord(newSearchPreWord)
                            }
                            word
                        })
                        PreWordStore.notifier.notifyListeners(PreWordStore.words)
                    }
                }
                // moduleInfo is set after any success carrying items, and becomes empty when the
                // key is absent.
                PreWordStore.moduleInfo = map["moduleInfo"] as String? ?: ""
            } else {
                PreWordStore.notifier.notifyListeners(PreWordStore.words)
            }
        } else if (type == NovelSearchResultType.NovelSearchResultTimeIntvalInside) {
            PreWordStore.notifier.notifyListeners(PreWordStore.words)
        }
    }
}
