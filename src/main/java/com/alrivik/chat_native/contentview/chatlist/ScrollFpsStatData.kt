/*
 * Mutable counters for scroll frame stats: scroll events, severe frames, and the highest frame
 * cost.
 */
package com.alrivik.chat_native.contentview.chatlist

data class ScrollFpsStatData(
    // 滚动事件触发次数
    var scollCount: Int = 0,
    // 卡顿次数
    var severeFrameTimes: Int = 0,
    var maxFrameCost: Int = 0,
)
