// Stand-in for the novel SDK's search data layer (result kinds of its search requests).
package com.bririlin.novelsdk.kmp.search.Datasouce

enum class NovelSearchResultType {
    NovelSearchResultSuccess,
    /** The request came again within the SDK's minimum interval; the last result stays valid. */
    NovelSearchResultTimeIntvalInside,
    NovelSearchResultFail
}
