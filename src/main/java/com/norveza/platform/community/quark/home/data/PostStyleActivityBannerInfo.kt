package com.norveza.platform.community.quark.home.data

import androidx.annotation.Keep
import com.norveza.platform.community.quark.post.bean.PostInfo

@Keep
class PostStyleActivityBannerInfo : PostInfo() {
    var moduleId: Int = 0
    /**
     * Narrows the inherited userInfo to the banner user type.
     */
    override var userInfo: PostStyleActivityBannerUserInfo? = null
    var styleType: Int = 0
    /**
     * Defaults to an empty string, never null.
     */
    var template: String = ""
}
