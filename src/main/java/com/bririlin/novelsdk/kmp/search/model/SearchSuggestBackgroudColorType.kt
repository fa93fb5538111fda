package com.bririlin.novelsdk.kmp.search.model

import kotlinx.serialization.Serializable

/** The look of a search suggestion's label: plain black text, or white text on a red gradient. */
@Serializable
enum class SearchSuggestBackgroudColorType {
    BLACK,
    GRADITENT_RED,
}
