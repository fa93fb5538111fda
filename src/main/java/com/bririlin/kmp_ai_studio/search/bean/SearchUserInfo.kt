package com.bririlin.kmp_ai_studio.search.bean

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import kotlinx.serialization.Serializable

/**
 * A creator found by the AI studio search: id, name, avatar, whether the user follows them and
 * their works shown in the result row. The cards read the creator as author or user
 * ([getAuthorId]/[userId], [getAuthorName]/[userName], [avatarUrl]/[getImageUrl]).
 */
@Serializable
open class SearchUserInfo(
    var userId: String? = null,
    var userName: String? = null,
    var avatarUrl: String? = null,
    var follow: Boolean = false,
    var works: MutableList<ASHomeGalbeTixData>? = null,
) {
    fun getAuthorId(): String? = userId

    fun getAuthorName(): String? = userName

    fun getImageUrl(): String? = avatarUrl
}
