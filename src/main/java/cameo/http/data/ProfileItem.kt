/*
 * Holds one profile record for kotlinx.serialization. Every property is nullable and defaults to
 * null, so keys missing from the input decode to null instead of failing.
 */
package cameo.http.data

import kotlinx.serialization.Serializable

/**
 * nickname and nickName are separate properties tied to different keys. profileType is the only
 * var, so it can be reassigned after decoding.
 */
@Serializable
data class ProfileItem(
    val id: String? = null ,
    val ucid: String? = null,
    val authorId: String? = null,
    val cameoProfileId: String? = null,
    val cameoProfileUrl: String? = null,
    val avatarUrl: String? = null,
    val needFuzzy: Int? = null,
    val nickname: String? = null,
    val nickName: String? = null,
    val pinYin: String? = null,
    val fansCount: Long? = null,
    val identityType: String? = null,
    var profileType: String? = null,
    val createTime: Long? = null,
    val updateTime: Long? = null,
    val validStatus: Int? = null
)
