/*
 * Watches the message view model's answer flow and, for each non-null answer while a preview
 * controller exists and the host Activity is not destroyed, writes a JSON object with the
 * messages, request id and first question to the AiOfficeManagerProvider store on the IO
 * dispatcher. Each new answer cancels the job started for the previous one. The same job fills
 * holder.t0JsData once with a JSON flag keyed by the scene's init-data key.
 */
package com.alrivik.chat_native.contentview.markdown.card

import app.bridge2.AiOfficeManagerProvider
import android.app.Activity
import android.text.TextUtils
import com.alrivik.chat_native.contentview.markdown.preview.BizScene
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class AsyncJsT0DataCollector(private val holder: MDDRSReportCardHolder) {
    /**
     * Suspends for as long as answerFlow keeps emitting, so the caller's coroutine must outlive
     * the card binding; answers that arrive while the checks fail are dropped, not retried.
     */
    suspend fun collect() {
        holder.blockHandler.messageViewModel.answerFlow.collect { data ->
            if (holder.previewController != null && (holder.rootLayout.context !is Activity ||
                        !(holder.rootLayout.context as Activity).isDestroyed)) {
                if (data != null) {
                    // A job already inside the IO block still finishes its writes, as nothing
                    // there checks for cancellation.
                    holder.dataJob?.cancel()
                    // A child of the block handler's scope, so it ends with the scope; dataJob is
                    // the handle used to cancel it sooner.
                    holder.dataJob = holder.blockHandler.coroutineScope.launch {
                        var msgAnswerListData: JSONObject? = null
                        withContext(Dispatchers.IO) {
                            val jsonObject = JSONObject()
                            val questions = holder.blockHandler.messageViewModel
                                .chatQA.qaUiState.data.questions
                            val query = questions?.getOrNull(0)?.content
                            jsonObject.put("messages", JSONArray(data))
                            jsonObject.put("req_id",
                                holder.blockHandler.messageViewModel?.chatQA?.qaUiState?.requestId)
                            // org.json removes a key whose value is null, so with no questions the
                            // object has no query entry at all.
                            jsonObject.put("query", query)
                            msgAnswerListData = jsonObject

                            with(AiOfficeManagerProvider) {
                                // The answer list is stored under the DRS_REPORT key whatever
                                // the scene key below is.
                                getManager().putData(BizScene.DRS_REPORT.initDataKey, msgAnswerListData)
                            }

                            // The init data is only built once per holder
                            if (TextUtils.isEmpty(holder.t0JsData)) {
                                // Falls back to the fixed key when the controller or its scene is
                                // gone, giving {"drs-init-data": true}.
                                val stringKey = holder.previewController?.bizScene
                                    ?.initDataKey ?: "drs-init-data"
                                val t0JsData = JSONObject()
                                t0JsData.put(stringKey, true)

                                with(AiOfficeManagerProvider) {
                                    holder.t0JsData = getManager().toJsonString(t0JsData)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
