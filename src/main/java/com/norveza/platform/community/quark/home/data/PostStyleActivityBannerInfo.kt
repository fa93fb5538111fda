package com.norveza.platform.community.quark.home.data

import androidx.annotation.Keep
import com.norveza.platform.community.quark.post.bean.PostInfo

@Keep
class PostStyleActivityBannerInfo : PostInfo() {
    var moduleId: Int = 0
    /**
     * Narrows the inherited userInfo to the banner user type.
     */
    override fun getUserInfo(): PostStyleActivityBannerUserInfo? =
        super.getUserInfo() as? PostStyleActivityBannerUserInfo

    fun setUserInfo(userInfo: PostStyleActivityBannerUserInfo?) {
        super.setUserInfo(userInfo)
    }
    var styleType: Int = 0
    /**
     * Defaults to an empty string, never null.
     */
    var template: String = ""
}
