/*
 * Suspending extension that passes card data unchanged to the handler's notifyCardChanged.
 */
package com.alrivik.chat_native.contentview.markdown

import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2

internal suspend fun QuarkCustomBlockHandler.notifyCardChangedAsync(cardData: CardViewModel2) {
    notifyCardChanged(cardData)
}
