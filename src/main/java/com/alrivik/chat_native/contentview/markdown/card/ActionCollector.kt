/*
 * Forwards every CardAction a flow emits to the card holder's handleAction, one at a time.
 */
package com.alrivik.chat_native.contentview.markdown.card

import cardaction.CardAction
import kotlinx.coroutines.flow.FlowCollector

class ActionCollector(private val holder: ChatDocCommonCardHolder) : FlowCollector<CardAction> {
    override suspend fun emit(value: CardAction) {
        holder.handleAction(value)
    }
}
