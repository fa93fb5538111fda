/*
 * Carries a user's decoration settings and derives a parsed theme color and a deeplink tagged with
 * its source.
 */
package com.norveza.platform.community.quark.post.bean

import android.graphics.Color
import android.util.Log
import androidx.annotation.Keep
import operation2.OperationRegistry

/**
 * 用户装扮配置项结构说明
 */
@Keep
class DecorationInfo {
    var decorationId: String? = null // 装扮id
    var themeColor // 主题色
            : String? = null
    var avatarFrameUrl // 头像框地址
            : String? = null
    var postUrl // 帖子上展示的装扮图
            : String? = null
    var commentUrl // 评论展示的装扮图
            : String? = null
    var mainPageUrl// 个人主页上展示的装扮图
            : String? = null
    var deeplink // 装扮跳转链接
            : String? = null

    val themeColorInt: Int
        get() {
            var themeColorInt = 0
            try {
                // A color string that Color.parseColor rejects is logged and yields 0, which as an
                // ARGB int is fully transparent.
                themeColorInt = Color.parseColor(themeColor)
            } catch (e: java.lang.Exception) {
                OperationRegistry.logger
                    .warn(Log.getStackTraceString(e))
            }
            return themeColorInt
        }

    fun getDeeplink(fromTag: String?): String {
        val fTag = fromTag ?: ""
        // A null deeplink or tag becomes empty, so two nulls give just "&fromTag="; the tag is
        // appended unencoded.
        return (deeplink ?: "") + "&fromTag=" + fTag
    }
}
