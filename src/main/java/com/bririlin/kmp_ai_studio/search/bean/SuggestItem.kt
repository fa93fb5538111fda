package com.bririlin.kmp_ai_studio.search.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One row of the AI studio search's suggestions: an article suggestion (full or brief) or a
 * creator. The list orders rows by kind: leading group rows, then plain rows, then trailing group
 * rows.
 */
@Serializable
sealed class SuggestItem {

    /** A suggested search text; tapping it searches the query. */
    @Serializable
    sealed class ArticleSuggestItem : SuggestItem() {
        abstract val id: String?
        abstract val title: String?

        @Serializable
        @SerialName("full")
        data class Full(
            override val id: String? = null,
            override val title: String? = null,
        ) : ArticleSuggestItem()

        @Serializable
        @SerialName("brief")
        data class Brief(
            override val id: String? = null,
            override val title: String? = null,
        ) : ArticleSuggestItem()
    }

    /** A suggested creator. */
    @Serializable
    @SerialName("user")
    data class UserSuggestItem(
        val userInfo: SearchUserInfo? = null,
    ) : SuggestItem()

    /** A row placed between the leading and trailing groups. */
    abstract class Plain : SuggestItem()

    /** A row of a group placed before ([Leading]) or after ([Trailing]) the plain rows. */
    sealed class Group : SuggestItem() {
        abstract class Leading : Group()
        abstract class Trailing : Group()
    }
}
