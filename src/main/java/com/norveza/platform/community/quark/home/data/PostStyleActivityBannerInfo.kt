package com.norveza.platform.community.quark.home.data

import androidx.annotation.Keep
import com.norveza.platform.community.quark.post.bean.PostInfo

@Keep
class PostStyleActivityBannerInfo : PostInfo() {
    var moduleId: Int = 0

    /**
     * The banner's user as the feed gave it. It is kept apart from the inherited userInfo, which
     * the banner view replaces with the header's own user info when it binds.
     */
    private var bannerUserInfo: PostStyleActivityBannerUserInfo? = null

    fun getBannerUserInfo(): PostStyleActivityBannerUserInfo? = bannerUserInfo

    /** Sets the banner's user; it also stands as the post's user until the view replaces it. */
    fun setUserInfo(userInfo: PostStyleActivityBannerUserInfo?) {
        bannerUserInfo = userInfo
        super.setUserInfo(userInfo)
    }
    var styleType: Int = 0
    /**
     * Defaults to an empty string, never null.
     */
    var template: String = ""
}
