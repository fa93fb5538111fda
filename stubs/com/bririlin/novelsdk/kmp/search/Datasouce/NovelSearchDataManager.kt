// Stand-in for the novel SDK's search data manager, which fetches pre-words and suggestions from
// the novel search service. The stand-in has no service: every request answers as failed, with
// no data.
package com.bririlin.novelsdk.kmp.search.Datasouce

object NovelSearchDataManager {

    /** Pre-word results go to [callback]; with no service the one answer is a failure. */
    fun registerResultCallback(callback: SearchResultCallback) {
        callback.onSearchResult(emptyMap(), NovelSearchResultType.NovelSearchResultFail)
    }

    fun searchSuggest(keyword: String, count: Int, callback: NovelSearchCallback) {
        callback.onSearchResult(emptyMap<String, Any>(), NovelSearchResultType.NovelSearchResultFail)
    }

    /** The search page's data as a JSON object; without a service it holds nothing. */
    fun getNewSearchData(): String = "{}"
}
