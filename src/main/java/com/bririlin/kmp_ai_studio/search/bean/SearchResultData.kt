package com.bririlin.kmp_ai_studio.search.bean

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import kotlinx.serialization.Serializable

/**
 * One page of the AI studio search: the creators found ([searchInfo]) and the works found
 * ([articleInfo]). Each part carries the snapshotId that the next page is asked with.
 */
@Serializable
data class SearchResultData(
    val searchInfo: SearchInfo? = null,
    val articleInfo: ArticleInfo? = null,
) {
    @Serializable
    data class SearchInfo(
        val users: MutableList<SearchUserInfo>? = null,
        val snapshotId: String? = null,
        val hasMore: Boolean? = null,
    )

    @Serializable
    data class ArticleInfo(
        val articles: List<ASHomeGalbeTixData>? = null,
        val snapshotId: String? = null,
    )
}
