/*
 * Builds an InitState flow that finishes immediately, emitting no value to collectors.
 */
package com.alrivik.chat_native.contentview

import com.alrivik.chat_native.contentview.data_model.InitState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun emptyStateFlowBlock(): Flow<InitState> = flow { }
