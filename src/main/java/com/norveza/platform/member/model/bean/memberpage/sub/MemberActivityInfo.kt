/*
 * Plain data holder for an activity's image URL and deep link, both nullable.
 */
package com.norveza.platform.member.model.bean.memberpage.sub

import androidx.annotation.Keep

@Keep
class MemberActivityInfo {
    var activityImgUrl: String? = null // 活动图片url

    var activityDeepLink: String? = null // 活动的跳转链接
}
