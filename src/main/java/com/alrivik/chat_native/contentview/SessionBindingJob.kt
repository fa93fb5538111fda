/*
 * Feeds each sessionFlow value to a SessionCollector for this ChatContentVM.
 */
package com.alrivik.chat_native.contentview

private suspend fun ChatContentVM.bindSessionFlow() {
        getSessionViewModel().sessionFlow
            .collect(SessionCollector(this))
    }
