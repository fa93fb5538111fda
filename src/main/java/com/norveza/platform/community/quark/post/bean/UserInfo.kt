/*
 * Holds a user's profile fields and derives whether any badge marks the user official.
 */
package com.norveza.platform.community.quark.post.bean

import androidx.annotation.Keep

@Keep
class UserInfo {
    var quarkId: String? = null
    var userId: String? = null
    var userPhoto: String? = null
    var nickName: String? = null
    var fanNum: Long? = null
    var badges: List<CommunicationUserInfo.Badge>? = null

    val isOfficial: Boolean
        get() {
            var officialBadge: CommunicationUserInfo.Badge? = null
            if (badges != null) {
                for (badge in badges!!) {
                    // A badge of type 1 counts as official; the first match stops the scan, and
                    // null or empty badges give false.
                    if (badge.type == 1) {
                        officialBadge = badge
                        break
                    }
                }
            }
            return officialBadge != null
        }
}
