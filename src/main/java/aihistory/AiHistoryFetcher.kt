/*
 * Fetches one page of AI tool history records from the workspace service and hands the parsed
 * result to a ValueCallback. Callers configure the fetcher with chained setters and then call
 * requestHistory, which checks connectivity on the calling thread and moves the request onto a
 * ThreadManager worker. The worker builds the request URL in layers: account parameters, identity
 * parameters, paging and filter parameters, and last the WorkspaceRequest signature. The callback
 * receives null for no network, an empty or non-200 response, or any exception, and receives the
 * parsed response bean otherwise; failure and success stats are logged along the way.
 */
package aihistory

import android.text.TextUtils
import android.webkit.ValueCallback
import cms.CmsConfig
import com.alibaba.fastjson.JSON
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolHistoryResponseBean
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import historystat.HistoryStatEvents
import java.util.HashMap

public class AiHistoryFetcher() : WorkspaceRequest() {
    /**
     * Sent as the ai_types query parameter exactly as given; the empty default is still appended.
     */
    private var aiTypes = ""
    /**
     * Only positive values reach the query; zero or a negative offset sends an empty offset
     * parameter.
     */
    private var offset = 0L

    init {
        url = baseUrl + "/2/ai/history_record/list"
    }

    /**
     * Returns this so configuration can be chained before requestHistory.
     */
    public fun setAiType(aiType: String): AiHistoryFetcher {
        aiTypes = aiType
        return this
    }

    public fun setOffset(offset: Long): AiHistoryFetcher {
        this.offset = offset
        return this
    }

    fun requestHistory(callback: ValueCallback<Any?>?) {
        // Captured before the network check and passed to the worker, so the success stat's cost
        // covers queueing, the request and parsing.
        val start = System.currentTimeMillis()
        // When offline, this logs a "net" failure stat, shows a toast only if error toasts were
        // enabled, and calls back null on the caller's thread without starting the worker.
        if (!NetworkUtil.isNetworkConnected()) {
            val data = HashMap<String, String>()
            data.put("reason", "net")
            StatAgent.onEvent(19999, HistoryStatEvents.HISTORY_REQUEST_FAIL, data)
            showToast("网络异常，稍后重试")
            if (callback != null) {
                callback.onReceiveValue(null)
            }
            return
        }
        // On the connected path the callback runs on the worker thread, not on the caller's
        // thread.
        ThreadManager.execute(Runnable { fetchHistory(this, callback, start) })
    }

    companion object {
        private fun fetchHistory(fetcher: AiHistoryFetcher, callback: ValueCallback<Any?>?, start: Long) {
            try {
                // Order matters here: signUrl reads biz_id and req_id back from the URL, so
                // appendIdentity must run before signing, and ai_ts and ai_sign are added last.
                fetcher.url = fetcher.appendAccountParams(fetcher.url)
                fetcher.url = fetcher.appendIdentity(fetcher.url)
                // For example, offset 20 gives "20", and offset 0 gives "".
                val queryOffset = if (fetcher.offset > 0) fetcher.offset.toString() else ""
                fetcher.url = URLUtil.addParam(fetcher.url, "offset", queryOffset, true)
                // The page size comes from CMS config and defaults to 1000 when it is not
                // configured.
                fetcher.url = URLUtil.addParam(fetcher.url, "limit", CmsConfig.getInt("cms_ai_tool_history_count_per_type", 1000).toString(), true)
                fetcher.url = URLUtil.addParam(fetcher.url, "ai_types", fetcher.aiTypes, true)
                fetcher.url = URLUtil.addParam(fetcher.url, "statuses", "", true)
                val ts = System.currentTimeMillis().toString()
                // The same timestamp is both signed and sent as ai_ts; a null URL at this point
                // throws into the outer catch, which produces a null callback.
                fetcher.url = fetcher.signUrl("GET", "/2/ai/history_record/list", "", ts, fetcher.url!!)
                // Stays "" unless the status is 200 and the body is read; exceptions from the
                // request are swallowed, so they fall into the empty-response branch below.
                var response: String? = ""
                try {
                    val httpResponse: HttpResponse = Http.get(fetcher.url).contentType("application/json").execute()
                    if (httpResponse.statusCode() == 200) {
                        response = CloudDriveHelper.readResponseBody(httpResponse)
                    }
                } catch (ignored: Exception) {
                }
                // A non-200 status, a request exception and an empty body all end here and are
                // reported as a "server" failure.
                if (TextUtils.isEmpty(response)) {
                    val errorData = HashMap<String, String>()
                    errorData.put("reason", "server")
                    StatAgent.onEvent(19999, HistoryStatEvents.HISTORY_REQUEST_FAIL, errorData)
                    fetcher.showToast("服务异常，稍后重试")
                    if (callback != null) {
                        callback.onReceiveValue(null)
                    }
                    return
                }
                // A parse exception skips the success stat and reaches the outer catch, which
                // calls back null.
                val aiToolHistoryResponseBean = JSON.parseObject(response, AiToolHistoryResponseBean::class.java)
                val cost = System.currentTimeMillis() - start
                val successData = HashMap<String, String>()
                successData.put("cost", cost.toString())
                StatAgent.onEvent(19999, HistoryStatEvents.HISTORY_REQUEST_SUCCESS, successData)
                if (callback != null) {
                    callback.onReceiveValue(aiToolHistoryResponseBean)
                }
            } catch (e: Exception) {
                if (callback != null) {
                    callback.onReceiveValue(null)
                }
            }
        }
    }
}
