/*
 * Builds CameoRole values from ProfileItem data and supplies fixed entries for the create-clone
 * and invite-placeholder slots. fromRoleData filters items by validStatus and profile id, fills
 * absent fields with empty strings or zero, and takes both avatar fields from resolveRoleName. For
 * a ME role whose item has needFuzzy of 1, that value comes from the shared AccountServiceImpl
 * instance rather than the item.
 */
package cameo

import app.account2.AccountServiceImpl
import cameo.http.data.ProfileItem
import com.bririlin.kmp_ai_studio.cameo.bean.RoleType
import com.bririlin.kmp_ai_studio.cameo.util.CameoImageUrlBuilder

/**
 * 角色信息数据类
 */
data class CameoRole(
    val roleType: RoleType,
    val ucid: String = "",
    val authorId: String = "",
    val cameoProfileId: String = "",
    val cameoProfileUrl: String = "",
    val name: String = "",
    val pinyinName: String = "",
    val avatar: String = "",
    val originAvatar: String = "",
    val avatarNeedFuzzy: Boolean = false,
    val fansCount: Long = 0,
    val identityType: String = "",
    val profileType: String = "",
    val createTime: Long = 0,
    val updateTime: Long = 0,
    val canNotUse: Boolean = false,
    val canReplace: Boolean = true
) {
    companion object {
        /**
         * 创建分身
         */
        fun createNewRole(): CameoRole {
            return CameoRole(
            roleType = RoleType.CREATE_ME,
            name = "创建分身"
            )
        }

        private fun resolveRoleName(roleType: RoleType, profileItem: ProfileItem?): String? {
            // Only a ME role with a non-null item can take the account branch; every other case,
            // including a ME item whose needFuzzy is not 1, falls through to the item's avatarUrl.
            if (roleType == RoleType.ME && profileItem != null) {
                val needFuzzy = profileItem.needFuzzy
                if (needFuzzy == 1) {
                    val accountService = AccountServiceImpl.instance
                    // When not logged in, null is returned here rather than avatarUrl, so both
                    // avatar fields built in fromRoleData end up empty.
                    return if (accountService.isLoggedIn()) {
                        accountService.getNickName()
                    } else {
                        null
                    }
                }
            }

            return profileItem?.avatarUrl
        }

        /**
         * 从 ProfileItem 创建 CameoRole
         * @param roleType 角色类型
         * @param item ProfileItem 数据
         * @param checkValidStatus 是否检查有效状态
         */
        fun fromRoleData(
            roleType: RoleType,
            item: ProfileItem?,
            checkValidStatus: Boolean = true
        ): CameoRole? {
            // A null item yields no role at all, whatever checkValidStatus is.
            val role = item ?: return null

            val validStatus = role.validStatus
            // With checking on, only items whose validStatus is exactly 0 and that carry a
            // non-empty cameoProfileId pass; for example validStatus 2, or a null id, returns
            // null.
            if (checkValidStatus) {
                // 若有效状态不为 0，则不创建
                if (validStatus == null || validStatus != 0) {
                    return null
                }
                // 必须有分身 ID
                if (role.cameoProfileId.isNullOrEmpty()) {
                    return null
                }
            }

            val ucid = role.ucid.orEmpty()
            val authorId = role.authorId.orEmpty()
            val profileId = role.cameoProfileId.orEmpty()
            val profileUrl = role.cameoProfileUrl.orEmpty()
            // Prefers nickName, then nickname, then an empty string.
            val nickName = role.nickName ?: role.nickname.orEmpty()
            val pinyinName = role.pinYin.orEmpty()
            // resolveRoleName is called twice, once here for the resized avatar with 300 passed as
            // the second argument and again below for the unresized originAvatar.
            val avatarUrl = CameoImageUrlBuilder.INSTANCE.buildResizedImageUrl(
                resolveRoleName(roleType, item),
                300
            ).orEmpty()

            val originAvatar = resolveRoleName(roleType, item).orEmpty()
            val fansCount = role.fansCount ?: 0L
            val identityType = role.identityType.orEmpty()
            val profileType = role.profileType.orEmpty()
            val createTime = role.createTime ?: 0L
            val updateTime = role.updateTime ?: 0L
            // Can only be true when checkValidStatus is false, since the check above returns null
            // on the same condition; canReplace keeps its default of true.
            val canNotUse = validStatus == null || validStatus != 0

            return CameoRole(
                roleType = roleType,
                ucid = ucid,
                authorId = authorId,
                cameoProfileId = profileId,
                cameoProfileUrl = profileUrl,
                name = nickName,
                pinyinName = pinyinName,
                avatar = avatarUrl,
                originAvatar = originAvatar,
                avatarNeedFuzzy = false,
                fansCount = fansCount,
                identityType = identityType,
                profileType = profileType,
                createTime = createTime,
                updateTime = updateTime,
                canNotUse = canNotUse
            )
        }

        /**
         * 创建邀请占位角色。
         */
        fun createInvitePlaceholder(): CameoRole = CameoRole(
            roleType = RoleType.INVITE_PLACEHOLDER,
            authorId = "TA",
            cameoProfileId = "invitee",
            name = "TA"
        )
    }
}
