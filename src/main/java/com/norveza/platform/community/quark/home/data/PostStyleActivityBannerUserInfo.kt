/*
 * Adds the banner user's id, nickname, photo, follow status and quarkId to CommunicationUserInfo;
 * @Keep preserves these names through shrinking.
 */
package com.norveza.platform.community.quark.home.data

import androidx.annotation.Keep
import com.norveza.platform.community.quark.post.bean.CommunicationUserInfo

@Keep
class PostStyleActivityBannerUserInfo : CommunicationUserInfo() {
    var userId: String? = null
    var nickName: String? = null
    var userPhoto: String? = null
    var followStatus: Int = 0
    var quarkId: String? = null
}
