/*
 * Shows the session tip only if one is pending, the view is attached and showing, and the tip
 * policy allows it.
 */
package com.alrivik.chat_native.slide.session

class ChatSessionHistoryViewShowSessionTipOnResume {
    suspend fun invoke(self: ChatSessionHistoryView) {
        if (!self.resumeTipPending) {
            return
        }
        if (!self.isAttachedToWindow()) {
            return
        }
        if (!self.isShowing()) {
            return
        }
        if (self.tipPolicy.canShow()) {
            self.showSessionTip()
        }
    }
}
