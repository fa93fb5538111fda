/*
 * Carries optional business details as plain strings, including rating; every field defaults to
 * null.
 */
package com.alrivik.chat_native.contentview.markdown.card

import androidx.annotation.Keep

@Keep
data class Business(
    val opentimeToday: String? = null, // 今日营业时间
    val keyTag: String? = null, // 标签关键字
    val rating: String? = null, // 评分
    val tel: String? = null, // 联系电话
    val recTag: String? = null, // 推荐语
    val opentimeWeek: String? = null, // 每周营业时间
    val tag: String? = null, // 标签
)
