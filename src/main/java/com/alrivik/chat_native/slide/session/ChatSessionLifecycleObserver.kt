/*
 * Logs each lifecycle event of the observed owner, with the state the owner is then in, under the
 * history view's log tag; it changes no state.
 */
package com.alrivik.chat_native.slide.session

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.uc.sdk.ulog.ULog

/**
 * 生命周期观察者
 */
class ChatSessionLifecycleObserver : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val currentState = source.lifecycle.currentState
        ULog.i("ChatSessionHistoryView", "Lifecycle event: $event, state: $currentState")
    }
}
