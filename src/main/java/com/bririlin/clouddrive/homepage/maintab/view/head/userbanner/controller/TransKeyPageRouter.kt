/*
 * Handles the reply to a cloud drive HTTP request by reading data.trans_key from the JSON body.
 * When a key is present, it rebuilds sourceUrl so that its targetUrl parameter carries the key,
 * then opens the result as a biz page. A missing or blank key, or any error callback, shows the
 * same toast instead.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller

import android.net.Uri
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.CloudDriveHttpCallback
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import com.alrivik.ui.toast.ToastManager

internal class TransKeyPageRouter(private val sourceUrl: String) : CloudDriveHttpCallback() {
    override fun onData(t: String) {
        val json = JSON.parseObject(t)
        val data = json?.getJSONObject("data")
        val transKey = data?.getString("trans_key")
        if (transKey.isNullOrBlank()) {
            ToastManager.getInstance().showCommonToast("非常抱歉！活动太火爆，优惠已抢完", Toast.LENGTH_SHORT)
            return
        }
        val uri = Uri.parse(sourceUrl)
        // Keeps only the scheme and the authority, which includes any port; the path is appended
        // next and the query is rebuilt by hand below.
        val base = uri.scheme + "://" + uri.authority
        val path = uri.path ?: ""
        // LinkedHashMap keeps the original parameter order; getQueryParameter returns only the
        // first value of a repeated name.
        val params = LinkedHashMap<String, String>()
        for (name in uri.queryParameterNames) {
            val value = uri.getQueryParameter(name) ?: ""
            params[name] = value
        }
        // append transKey to the decoded targetUrl, then rebuild the url with the remaining params
        val targetUrl = params.remove("targetUrl")
        val decodedTarget = Uri.decode(targetUrl ?: "")
        val newTarget = "$decodedTarget&transKey=$transKey"
        val sb = StringBuilder()
        sb.append(base).append(path).append("?targetUrl=").append(Uri.encode(newTarget))
        for ((key, value) in params) {
            // Values are re-encoded after getQueryParameter decoded them; keys are written as they
            // came.
            sb.append("&").append(key).append("=").append(Uri.encode(value))
        }
        val url = sb.toString()
        try {
            val kpData = org.json.JSONObject()
            kpData.put("url", url)
            kpData.put("window_type", "biz")
            JSApiBizHandler.openPage(kpData)
        } catch (t: Throwable) {
            // A failure to open the page is only logged, so the user sees no toast in this case.
            ULog.e("CloudDriveRouter", "openPageUrl error: " + t.message)
        }
    }

    override fun onError(code: Int, message: String?) {
        ToastManager.getInstance().showCommonToast("非常抱歉！活动太火爆，优惠已抢完", Toast.LENGTH_SHORT)
    }
}
