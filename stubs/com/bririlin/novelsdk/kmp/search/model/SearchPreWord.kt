// Stand-in for the novel SDK's search model: one pre-word of the novel search page.
package com.bririlin.novelsdk.kmp.search.model

data class SearchPreWord(
    val query: String = "",
    val itemType: String = "",
    val itemId: String = "",
    val scheme: String = "",
    val source: String = ""
)
