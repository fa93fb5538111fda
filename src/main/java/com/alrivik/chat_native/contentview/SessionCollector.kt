/*
 * Propagates each session change to the chat ViewModel: it first stores the new session id, then
 * dispatches a SessionChanged event.
 */
package com.alrivik.chat_native.contentview

import com.alrivik.chat_native.contentview.chatlist.AiChatSettingHolder
import com.alrivik.chat_native.contentview.data_model.ChatSession
import kotlinx.coroutines.flow.FlowCollector

internal class SessionCollector(private val vm: ChatContentVM) : FlowCollector<ChatSession?> {
            override suspend fun emit(value: ChatSession?) {
                // A null session passes null to both calls.
                vm.chatViewModel.sessionState.setSessionId(value?.sessionId)
                vm.chatViewModel.dispatch(
                    AiChatSettingHolder.SessionChanged(
                        value?.sessionId
                    )
                )
            }
        }
