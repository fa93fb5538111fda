/*
 * Carries the share identifiers for guest AI subtitle requests, taken from page and item info,
 * with a missing item token replaced by an empty string.
 */
package com.bririlin.kmp.kmp_clouddrive.api.subtitle.impl.guest

import com.bririlin.kmp.kmp_clouddrive.video.model.guest.GuestExtraInfo
import com.bririlin.kmp.kmp_clouddrive.video.GuestPageExtraInfo

data class GuestAISubtitleContext(
    val pwdId: String,
    val stoken: String,
    val fidToken: String,
) {

    companion object Factory {
        fun create(pageInfo: GuestPageExtraInfo, itemInfo: GuestExtraInfo): GuestAISubtitleContext {
            return GuestAISubtitleContext(
                pageInfo.pwdId,
                pageInfo.stoken,
                itemInfo.shareFidToken ?: "",
            )
        }
    }

    /**
     * Keys are the request's snake_case parameter names.
     */
    fun toMap() = mapOf("pwd_id" to pwdId, "stoken" to stoken, "fid_token" to fidToken)
}
