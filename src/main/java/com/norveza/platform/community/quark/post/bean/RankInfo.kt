/*
 * Plain holder for a ranking list's display data and click-through link; it has no logic.
 */
package com.norveza.platform.community.quark.post.bean

import androidx.annotation.Keep

@Keep
class RankInfo {
    var classId = 0
    var type = 0
    var title: String? = null//标题
    var rankId: String? = null//榜单Id
    var iconUrl: String? = null//标题图片
    var deepLink: String? = null//点击跳转deepLink
    var bgColor: String? = null//背景色
}
