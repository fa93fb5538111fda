/*
 * Forwards each input bar event to observeInputBarEvent, suspending while collection runs.
 */
package com.alrivik.chat_native.input

/**
 * 监听输入框事件
 */
suspend fun ChatEditorLayer.observeInputStateBlock() {
    inputBarModel.eventFlow.collect {
        observeInputBarEvent(it)
    }
}
