/*
 * Turns a card's loading type, completion status and first message's typing flag into the content
 * state to show. Only an unfinished progress-bar card whose first message is typing gets the
 * loading overlay. Every other combination returns plain Content.
 */
package com.alrivik.chat_native.contentview.markdown.card.doc.manager

import com.alrivik.chat_native.contentview.markdown.card.LoadingType
import com.alrivik.chat_native.contentview.markdown.card.MarkDownTypingType
import com.alrivik.chat_native.contentview.markdown.card.model.DocCommonContentData
import com.alrivik.chat_native.contentview.markdown.card.doc.config.DocContentState

/**
 * 加载状态判定器
 * 负责根据当前数据，计算出最终应该展示的 ContentState
 */
class LoadingStateResolver {
    
    fun resolveState(
        content: DocCommonContentData
    ): DocContentState {
        
        val isProgressBar = content.loadingType == LoadingType.PROGRESS.key
        val isTyping = content.subCardMsg?.msgs?.firstOrNull()?.isTyping == MarkDownTypingType.TYPING.key
        // Despite its name, this is true when no loading is needed: the status is "complete" or
        // the loading type is NONE.
        val isLoading = content.status == "complete" || content.loadingType == LoadingType.NONE.key
        
        return when {
            isLoading -> DocContentState.Content // 已完成或无加载类型
            // Example: PROGRESS type, first message typing, and status not "complete" lead here.
            // Status "complete" with the same inputs leads to the first branch instead. The lookup
            // finds the entry whose key equals the PROGRESS key already matched.
            isProgressBar && isTyping && !isLoading -> {
                // 进度条加载中
                DocContentState.ContentWithLoading(
                    LoadingType.values().find { it.key == content.loadingType } ?: LoadingType.NONE
                ) 
            }
            // The typing and default branches both return plain Content.
            isTyping -> DocContentState.Content // 打字机场景
            else -> DocContentState.Content // 默认打字机
        }
    }
}
