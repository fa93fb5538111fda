/*
 * Immutable theme values: optional resources, colors and a notification title, plus a flag that
 * disables the app theme.
 */
package com.alrivik.chat_native.config

import com.alrivik.chat.config.ResInfo

data class ThemeConfig(
    val icon: ResInfo?,
    val background: ResInfo?,
    val backgroundColor: Int?,
    val disableAppTheme: Boolean,
    // 输入框阴影颜色
    val inputBarShadowColor: Int?,
    // 后台保活通知标题
    val keepAliveNotificationTitle: String?
)
