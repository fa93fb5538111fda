// Stand-in for the novel SDK's search data layer (listener for its pre-word results).
package com.bririlin.novelsdk.kmp.search.Datasouce

interface SearchResultCallback {
    fun onSearchResult(map: Map<String, Any>, type: NovelSearchResultType)
}
