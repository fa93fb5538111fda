/*
 * Provides a cold Boolean flow that emits false once, then completes.
 */
package com.alrivik.chat_native.contentview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

private fun falseFlow(): Flow<Boolean> = flow {
    emit(false)
}
