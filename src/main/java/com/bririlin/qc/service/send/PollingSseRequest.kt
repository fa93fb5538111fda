/*
 * Wraps an SSE chat task so that a caller can suspend on one call and get a single outcome. The
 * listener writes the latest response and any error into fields, and it marks completion on an
 * error or a status change. awaitResult starts the task and then reads those fields to choose
 * Complete, Partial or Error.
 */
package com.bririlin.qc.service.send

import app.chat.model.ClientConfig
import com.bririlin.qc.net.ChatListener
import com.bririlin.qc.net.ChatRequest
import com.bririlin.qc.net.ChatResponse
import com.bririlin.qc.net.QcRequestErrorInner
import com.bririlin.qc.net.task.QcUNetSseRequestTask
import com.bririlin.qc.net.task.SseNetClient
import com.bririlin.qc.net.task.SseRequestConfig
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class PollingSseRequest(
	sserviceRequestId: String?,
	requestUrl: String,
	bizId: String,
	config: ClientConfig,
	chatRequest: ChatRequest,
	requestConfig: SseRequestConfig
) {
	
	/**
	 * SupervisorJob keeps one failing child coroutine from cancelling the scope's other children.
	 */
	private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
	
	private var result: ChatResponse? = null
	
	private var error: QcRequestErrorInner? = null
	
	private var finished = atomic(false)
	
	private var callback = object : ChatListener {
		
		override fun onResponse(response: ChatResponse?) {
			// Each response overwrites the previous one, so only the latest is kept, and it does
			// not mark completion.
			result = response
		}
		
		override fun onError(response: ChatResponse?) {
			result = response
			finished.value = true
		}
		
		override fun onStatusChanged(isAbort: Boolean, error: QcRequestErrorInner) {
			this@PollingSseRequest.error = error
			finished.value = true
		}
		
		override fun onFinished() {
		}
		
	}
	
	private val qcUNetUSseRequestTask = QcUNetSseRequestTask(
		sessionId = sserviceRequestId,
		listener = callback,
		clientConfig = config,
		requestConfig = requestConfig,
		netClient = SseNetClient.INSTANCE,
		scope = coroutineScope,
		requestUrl = requestUrl,
		bizId = bizId,
		chatRequest = chatRequest,
		tag = "net_polling_request",
	)
	
	/** Runs the request, then maps the collected response or error to a result. */
	suspend fun awaitResult(): SendResult2 {
		qcUNetUSseRequestTask.startChat()
		// When finished, a stored response takes precedence over a stored error: onError with a
		// non-null response yields Complete.
		return if (finished.value) {
			result?.let {
				SendResult2.Complete(it)
			} ?: error?.let {
				SendResult2.Error(it)
			} ?: SendResult2.Error(QcRequestErrorInner(-1, "polling not finish error"))
		} else {
			result?.let {
				SendResult2.Partial(it)
			} ?: SendResult2.Error(QcRequestErrorInner(-1, "polling not finish error"))
		}
	}
	
	
}
