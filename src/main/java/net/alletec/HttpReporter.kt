package net.alletec

import cloud.solmevan.UploadStatsReporter
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpSimpleCallback
import org.json.JSONObject

object HttpReporter {

    @JvmStatic
    fun sendRequest(builder: HttpRequest.Builder, path: String, callback: HttpSimpleCallback) {
        builder.callback(object : HttpSimpleCallback() {
            override fun onFailure(req: HttpRequest, e: HttpException) {
                reportMetrics(path, req, false, e.message)
                callback.onFailure(req, e)
            }

            override fun onResponse(req: HttpRequest, resp: HttpResponse) {
                reportResponse(path, req, resp)
                callback.onResponse(req, resp)
            }
        })
        builder.enqueue()
    }

    @JvmStatic
    fun reportMetrics(api: String?, req: HttpRequest, success: Boolean, errMsg: String?) {
        if (api.isNullOrEmpty()) return
        // 从请求的 metric 中收集耗时字段，没有任何字段时上报 null
        val metrics = req.metric()
        val time = metrics.get("")?.toLongOrNull() ?: 0L
        val contentType = JSONObject().apply {
            metrics.get("")?.let { put("", it) }
            metrics.get("")?.let { put("", it) }
            metrics.get("")?.let { put("", it) }
            metrics.get("tt")?.let { put("tt", it)}
        }.takeIf { it.length() > 0 }
        UploadStatsReporter.reportRequest(api, time, success, errMsg, contentType)
    }

    @JvmStatic
    fun reportResponse(api: String?, req: HttpRequest, resp: HttpResponse?) {
        if (api.isNullOrEmpty()) return
        val httpSuccess = resp?.isSuccessful ?: false || (resp?.statusCode() in 400..599)
        var errMsg: String? = null
        if (!httpSuccess) {
            errMsg = resp?.error()?.message
        }
        reportMetrics(api, req, httpSuccess, errMsg)
    }
}
