/*
 * Passes the current session's notice values to editorActions.onResourceChanged, using null
 * whenever no session exists.
 */
package com.alrivik.chat_native.input

import com.bririlin.kmp.base.kmp_base.collectToFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

/**
 * 创建用户问题相关资源
 */
suspend fun ChatEditorLayer.initSessionResourceListenerBlock() {
    // flatMapLatest stops following the previous session's notices whenever the session changes.
    val flow = inputBarModel.chatVM.contentViewVModel.getSessionViewModel().getSessionFlow()
        .flatMapLatest { it?.noticeFlow ?: flowOf(null) }
    flow.collectToFlow {
        editorActions.onResourceChanged(it)
    }
}
