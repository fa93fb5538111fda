package com.alrivik.chat_native.history.more

import app.chat.util.show
import kotlinx.coroutines.delay

suspend fun MoreChatHistoryListWindow.showLoadingWithDelay() {
    // 只添加延迟加载效果
    delay(500)
    // The check stops playAnimation() being called again on a running animation.
    if (!lottieAnimationView.isAnimating) {
        lottieAnimationView.playAnimation()
    }
    show(lottieAnimationView)
}
