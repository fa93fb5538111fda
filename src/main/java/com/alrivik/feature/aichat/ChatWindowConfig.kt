/*
 * Holds the settings a chat window opens with: business type, back-to-home behaviour and native
 * mode.
 */
package com.alrivik.feature.aichat

import com.alrivik.chat.config.BizType

data class ChatWindowConfig(
    /**
     * 业务类型
     */
    val biz: BizType,
    /**
     * 返回时是否直接回到首页
     */
    val popToHomeDefault: Boolean,
    /**
     * 是否是 native 模式
     */
    val nativeMode: Boolean
)
