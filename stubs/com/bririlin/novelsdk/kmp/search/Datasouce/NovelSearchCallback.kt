// Stand-in for the novel SDK's search data layer (callback of one suggestion request).
package com.bririlin.novelsdk.kmp.search.Datasouce

interface NovelSearchCallback {
    fun onSearchResult(map: Map<String, *>, type: NovelSearchResultType)
}
