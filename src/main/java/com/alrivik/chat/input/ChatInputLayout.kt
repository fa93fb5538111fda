/*
 * Adds up input-area heights from the overlay bar height, the overlay's extra expanded height and
 * an extra bottom height, which is zero unless the fallback config is enabled.
 */
package com.alrivik.chat.input

import app.input.text.BottomOverlayView
import com.alrivik.chat.ChatWindowContext

fun ChatWindowContext.getExtraBottomHeight(): Int {
    // 只有在开启了内容声明功能后，才加上额外高度
    return if (agentConfig.fallbackConfig?.enable == true) {
        ChatInputBarLayer.bottomExtraHeight()
    } else {
        0
    }
}

fun ChatWindowContext.getExpandedInputHeight(): Int {
    return BottomOverlayView.sizes.extraHeight() + BottomOverlayView.sizes.barHeight() + getExtraBottomHeight()
}

fun ChatWindowContext.getCollapsedInputHeight(): Int {
    return BottomOverlayView.sizes.barHeight() + getExtraBottomHeight()
}

/**
 * 获取当前高度
 */
fun ChatWindowContext.getCurrentInputHeight(): Int {
    // Outside full mode the bar itself takes no height, so only the extra bottom height remains.
    return if (!fullMode) {
        getExtraBottomHeight()
    } else {
        if (chatState.isExpanded()) {
            BottomOverlayView.sizes.barHeight() + BottomOverlayView.sizes.extraHeight() + getExtraBottomHeight()
        } else {
            BottomOverlayView.sizes.barHeight() + getExtraBottomHeight()
        }
    }
}
