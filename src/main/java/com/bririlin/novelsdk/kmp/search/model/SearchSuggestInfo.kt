package com.bririlin.novelsdk.kmp.search.model

import kotlinx.serialization.Serializable

/**
 * One suggestion of the novel search box: the suggested text (may hold highlight markup), the
 * query it searches, and an optional label with its look.
 */
@Serializable
data class SearchSuggestInfo(
    var text: String? = null,
    var query: String? = null,
    var label: String? = null,
    var colorType: SearchSuggestBackgroudColorType = SearchSuggestBackgroudColorType.BLACK,
)
