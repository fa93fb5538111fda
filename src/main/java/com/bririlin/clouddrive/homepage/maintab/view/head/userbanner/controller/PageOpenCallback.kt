/*
 * Handles the result of a banner request. On error, or when the response has no data.trans_key, it
 * shows the same apology toast. Otherwise it rebuilds sourceUrl so that its nested targetUrl
 * parameter carries a transKey, and opens the result as a biz web window.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller

import android.net.Uri
import com.alibaba.fastjson.JSON
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.BaseRequestCallback
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import com.alrivik.ui.toast.ToastManager
import org.json.JSONObject

class PageOpenCallback(
    private val sourceUrl: String
) : BaseRequestCallback() {
    /**
     * 请求失败时提示
     */
    override fun onError(code: Int, msg: String?) {
        ToastManager.getInstance().showCommonToast("非常抱歉！活动太火爆，优惠已抢完", 0)
    }

    /**
     * 构建新的页面链接并打开
     */
    override fun openTargetPage(result: String?) {
        val data = JSON.parseObject(result)?.getJSONObject("data")
        val transKey = data?.getString("trans_key")
        
        if (!transKey.isNullOrBlank()){
            val uri = Uri.parse(sourceUrl)
            val schemeAndAuthority = "${uri.scheme}://${uri.authority}"
            val path = uri.path.orEmpty()
            // Each distinct query name maps to its first value, and a missing value becomes an
            // empty string, so duplicate keys keep only one value in the rebuilt URL.
            val params = uri.queryParameterNames.associateWith { uri.getQueryParameter(it).orEmpty() }.toMutableMap()
            
            // targetUrl is removed so it can be written first, and only once; the remaining
            // parameters follow in the map's order.
            val rawTargetUrl = params.remove("targetUrl").orEmpty()
            
            //compose new params
            val targetUrl = Uri.decode(rawTargetUrl) + "&transKey=$transKey"

            //build new url
            val newUrl = buildString {
                append(schemeAndAuthority)
                append(path)
                append("?targetUrl=")
                append(Uri.encode(targetUrl))
                for ((k, v) in params) {
                    append("&$k=${Uri.encode(v)}")
                }
            }
            // A failure to open the page is logged and not rethrown, and no toast is shown in that
            // case.
            runCatching {
                JSApiBizHandler.openPage(JSONObject().apply {
                    put("url", newUrl)
                    put("window_type", "biz")
                })
            }.onFailure {
                ULog.e("CloudDriveRouter", "openPageUrl error: ${it.message}")
            }
        } else {
            ToastManager.getInstance().showCommonToast("非常抱歉！活动太火爆，优惠已抢完", 0)
        }
    }
}
