/*
 * Turns each non-null message string from a flow into a JSON payload and hands it to the holder's
 * preview handler. Every emission cancels the holder's previous job and launches a new one, so
 * only the latest value reaches the preview. The payload carries the messages, the request id and
 * the first query item's query. While the holder has no init data script, the payload is also
 * registered as init data and the built script is stored on the holder. Values are dropped while
 * there is no preview handler or the hosting activity is destroyed.
 */
package com.alrivik.chat_native.contentview.markdown.card

import app.bridge2.AiOfficeManagerProvider
import android.app.Activity
import android.text.TextUtils
import com.alrivik.chat_native.contentview.markdown.preview.BizScene
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class CardFlowCollector(
    val holder: DrsResearchProcessCardHolder
) : FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        if (holder.previewHandler == null) return
        if (holder.rootLayout.context is Activity && (holder.rootLayout.context as Activity).isDestroyed) {
            return
        }
        value?.let {
            holder.scopeJob?.cancel()
            // The SupervisorJob is a child of the scope's Job: cancelling the scope stops this
            // work, while a failure here does not cancel the scope's other children.
            holder.scopeJob = holder.blockHandler.scope().launch(SupervisorJob(holder.blockHandler.scope().coroutineContext[Job])) {
                val dataJson = withContext(Dispatchers.IO) {
                    val json = JSONObject()
                    val query =
                        holder.blockHandler.chatViewModel().qaStateHolder().uiState().getData().queryItems()
                            ?.getOrNull(0)?.query()
                    // The value must be the text of a JSON array.
                    json.put("messages", JSONArray(value))
                    json.put(
                        "req_id",
                        holder.blockHandler.chatViewModel()?.qaStateHolder()?.uiState()?.requestId
                    )
                    json.put("query", query)
                    // Runs on the first payload only, because the script stored below makes the
                    // check false afterwards.
                    if (TextUtils.isEmpty(holder.initDataScript)) {
                        val jsonParamJs = JSONObject()
                        jsonParamJs.put(
                            holder.previewHandler?.bizScene()?.initDataKey ?: "drs-init-data", true
                        )
                        AiOfficeManagerProvider.instance.manager()
                            .putInitData(BizScene.DRS.initDataKey, json)
                        holder.initDataScript =
                            AiOfficeManagerProvider.instance.manager().buildInitDataScript(jsonParamJs)
                    }
                    json
                }
                dataJson?.let { json ->
                    holder.previewHandler?.postDataWhenReady(json)
                }
            }
        }
    }
}
