/*
 * Tops the already elapsed dt up to 500 ms, then shows the session tip if the view is still
 * attached and showing.
 */
package com.alrivik.chat_native.slide.session

import kotlinx.coroutines.delay

class ChatSessionHistoryViewDelayAndShowMoreSessionTip {
    suspend fun invoke(self: ChatSessionHistoryView, dt: Long) {
        // Wait out the rest of 500 ms, dt having already passed.
        delay(500L - dt)
        // With dt of 600 the delay is -100, which returns at once, so these checks run
        // immediately.
        if (!self.isAttachedToWindow()) {
            return
        }
        if (!self.isShowing()) {
            return
        }
        if (self.tipPolicy.canShow()) {
            self.showSessionTip()
        } else {
            // A refusing tip policy defers the tip to window resume rather than dropping it.
            self.registerWindowResumeToShowSessionTip()
        }
    }
}
