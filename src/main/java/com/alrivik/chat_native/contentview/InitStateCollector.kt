/*
 * Sets loadingState to true when an InitState reports successful remote initialization.
 */
package com.alrivik.chat_native.contentview

import com.alrivik.chat_native.contentview.data_model.InitState

private fun ChatContentVM.collectInitState(state: InitState) {
                    // important！！！需要保证在收到远程事件后 一定是已加载远程的状态
                    if (state.remoteInit.isSuccess() && !loadingState.value) {
                        loadingState.value = true
                    }
                }
