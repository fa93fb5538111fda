/*
 * Supplies a Flow of InitState that completes at once without emitting anything.
 */
package com.alrivik.chat_native.contentview

import com.alrivik.chat_native.contentview.data_model.InitState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

private fun emptyInitFlowBlock(): Flow<InitState> = flow { }
