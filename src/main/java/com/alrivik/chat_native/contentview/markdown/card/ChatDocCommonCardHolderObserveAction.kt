/*
 * Suspends until the action flow completes, routing each action through ActionCollector.
 */
package com.alrivik.chat_native.contentview.markdown.card

/**
 * 收集ViewModel的Action流，交给Holder的handleAction处理；
 * 没有ViewModel或Action流时直接返回。
 */
suspend fun ChatDocCommonCardHolder.observeAction() {
    viewModel?.actionFlow?.collect(ActionCollector(this))
}
