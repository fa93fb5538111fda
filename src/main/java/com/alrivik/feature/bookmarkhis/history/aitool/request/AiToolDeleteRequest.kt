/*
 * Gathers the biz ids of the selected items and the single item, and posts them as a JSON array to
 * the delete path on a worker thread. The URL is set once at construction. Account parameters,
 * identity and a signature are added on each call. Every outcome goes through deliver, which
 * answers on the UI thread.
 */
package com.alrivik.feature.bookmarkhis.history.aitool.request

import android.text.TextUtils
import android.webkit.ValueCallback
import aihistory.WorkspaceRequest
import com.alrivik.feature.bookmarkhis.history.aitool.AiHistoryViewData
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Deletes AI tool history records (one item, or the selected items) on the workspace server. The
 * callback gets true when the server took the deletion, false otherwise, on the main thread.
 */
class AiToolDeleteRequest : WorkspaceRequest() {
    /** The selected items to delete. */
    var itemsToDelete: MutableList<AiHistoryViewData>? = null

    /** A single item to delete (with or besides the selected ones). */
    var itemToDelete: AiHistoryViewData? = null

    init {
        url = "$baseUrl$PATH"
    }

    /**
     * Selected items come first, then the single one; empty ids are skipped and duplicates
     * dropped. Selected [a, b] plus single b gives [a, b].
     */
    private fun collectBizIds(): List<String> {
        val ids = ArrayList<String>()
        itemsToDelete?.forEach { item ->
            val id = item.data?.bizInfo?.bizId
            if (!TextUtils.isEmpty(id) && !ids.contains(id)) ids.add(id!!)
        }
        val single = itemToDelete?.data?.bizInfo?.bizId
        if (!TextUtils.isEmpty(single) && !ids.contains(single)) ids.add(single!!)
        return ids
    }

    fun execute(callback: ValueCallback<Any?>?) {
        val ids = collectBizIds()
        // No ids ends with false and no toast; ids while offline show the network toast, then
        // false. Neither case sends a request.
        if (ids.isEmpty() || !NetworkUtil.isNetworkConnected()) {
            if (ids.isNotEmpty()) showToast("网络异常，稍后重试")
            deliver(callback, false)
            return
        }
        ThreadManager.execute { deliver(callback, delete(ids)) }
    }

    private fun delete(ids: List<String>): Boolean {
        return try {
            val body = JSONObject()
            val array = JSONArray()
            ids.forEach { array.put(it) }
            body.put("biz_ids", array)
            val bodyText = body.toString()
            // Signing comes last because signUrl takes the URL built so far, along with the
            // method, path, body text and timestamp.
            var target = appendAccountParams(url)
            target = appendIdentity(target)
            val ts = System.currentTimeMillis().toString()
            target = signUrl("POST", PATH, bodyText, ts, target ?: "")
            val response: HttpResponse = Http.post(target, bodyText.toByteArray(Charsets.UTF_8))
                .contentType("application/json").execute()
            // A status other than 200 shows the service toast and gives false without reading the
            // body.
            if (response.statusCode() != 200) {
                showToast("服务异常，稍后重试")
                return false
            }
            val text = response.string()
            // Only a non-empty body with code 0 counts. A missing code reads as -1, so {"msg":"x"}
            // fails and shows the failure toast.
            val ok = !TextUtils.isEmpty(text) && JSONObject(text).optInt("code", -1) == 0
            if (!ok) showToast("删除失败，稍后重试")
            ok
        } catch (e: Exception) {
            false
        }
    }

    private fun deliver(callback: ValueCallback<Any?>?, result: Boolean) {
        // A null callback drops the result.
        if (callback != null) {
            ThreadManager.post(ThreadManager.THREAD_UI) { callback.onReceiveValue(result) }
        }
    }

    companion object {
        private const val PATH = "/2/ai/history_record/delete"
    }
}
