/*
 * Turns each sender status and raw response string into one SendState placed on a channel. The
 * response is decoded into a ChatResponse and marked as inserted to the service. Each combination
 * of status and decode outcome maps to a partial, complete or error state. A rejected channel send
 * is only logged.
 */
package com.bririlin.qc.service.send

import com.bririlin.qc.net.ChatResponse
import com.bririlin.qc.net.LocalExtInfo
import com.bririlin.qc.net.QcRequestErrorInner
import app.errors.ErrorLogger
import codec.JsonCodec
import kotlinx.coroutines.channels.Channel
import sender.SendCallback
import sender.SendStatus

internal class SendEventCallback(private val channel: Channel<SendState>) : SendCallback {
  override fun send(
      status: SendStatus,
      response: String
  ) {
    // A decoding failure gives null instead of throwing, so bad JSON leads to the SendError
    // branches below.
    val chatResponse = runCatching {
      JsonCodec.json.decodeFromString(ChatResponse.serializer(), response)
    }.getOrNull()?.copy(
        localExtInfo = LocalExtInfo(insertToService = true)
    )
    when (status) {
      SendStatus.SendStatusSuccess -> {
        if (chatResponse == null) {
          offer(SendState.SendError(SendEventInfo(), QcRequestErrorInner()))
        } else {
          offer(
              SendState.SendPartial(
                  SendEventInfo(), isFirstPack = true, isFirstRender = true, chatResponse
              )
          )
        }
      }
      SendStatus.SendStatusFailure      -> {
        if (chatResponse == null) {
          offer(SendState.SendError(SendEventInfo(), QcRequestErrorInner()))
        } else {
          offer(SendState.SendComplete(SendEventInfo(), chatResponse))
        }
      }

      SendStatus.SendStatusUnknown      -> {
        offer(SendState.SendError(SendEventInfo(), QcRequestErrorInner()))
      }
    }

  }

  private fun offer(event: SendState) {
    // trySend never suspends. A full or closed channel returns a failure, and the event is dropped
    // after the log line.
    val r = channel.trySend(event)
    if (r.isFailure) {
      ErrorLogger.INSTANCE.onError("send event error", null)
    }
  }

}
