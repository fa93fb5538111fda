/*
 * Handles a click on a CMS pop-up by first reporting a click stat with the pop title and account
 * params, then routing the redirect URL. A case-insensitive match on one pop title sends a POST to
 * the task manager's request URL and lets TransKeyPageRouter handle the response. Otherwise only
 * http and https URLs go on. URLs carrying all three qk_ tracking parameters go to the deeplink
 * router, and the rest open in a biz web window through the JS API handler.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.uc.base.net.unet.quick.Http
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import app.deeplink.DeeplinkRouter
import org.json.JSONObject
import app.solravik.SolraVikTaskManager
import window.MainWindowInterface
import java.util.Locale

class CmsPopClickHandler(
    val context: Context?,
    val callback: MainWindowInterface?
) : (String, String) -> Unit {

    override fun invoke(redirectUrl: String, popTitle: String) {
        // Splitting yields homepage, act and cms_pop at indices 1 to 3, and index 0 is not
        // reported.
        val splits = "a2s0k.homepage.act.cms_pop".split(".")
        val param = CloudDriveStats.createBaseParams()
        param.putAll(CloudDriveStats.createAccountParams())
        param.put("pop_title", popTitle)
        CloudDriveStats.reportPageStat(
            "page_clouddrive_home", splits[1], splits[2], splits[3],
            "act_cms_pop_click", null, param
        )
        // Routing requires a context
        context!!
        // The special-title path returns here, so its URL never reaches the scheme filter below.
        if (popTitle.isNotEmpty() && popTitle.equals("taobao_aac", ignoreCase = true) && redirectUrl != null && redirectUrl.isNotEmpty()) {
            Http.post(SolraVikTaskManager.requestUrl(), null as ByteArray?)
                .addHeaders(SolraVikTaskManager.headers())
                .enqueue(TransKeyPageRouter(redirectUrl))
            return
        }
        if (redirectUrl != null) {
            if (redirectUrl.isNotEmpty() && !TextUtils.isEmpty(redirectUrl)) {
                try {
                    val scheme = Uri.parse(redirectUrl).scheme
                    val lowerScheme = scheme?.lowercase(Locale.ROOT)
                    if (lowerScheme != "http" && lowerScheme != "https") {
                        return
                    }
                } catch (ignored: Exception) {
                    return
                }
                val hasTrackParams = try {
                    val uri = Uri.parse(redirectUrl)
                    val tech = uri.getQueryParameter("qk_tech")
                    val biz = uri.getQueryParameter("qk_biz")
                    val module = uri.getQueryParameter("qk_module")
                    // All three must be non-empty; a missing or empty one, or a parse failure,
                    // falls through to the web window path.
                    tech != null && tech.isNotEmpty() &&
                        biz != null && biz.isNotEmpty() &&
                        module != null && module.isNotEmpty()
                } catch (ignored: Exception) {
                    false
                }
                if (hasTrackParams) {
                    (DeeplinkRouter.instance as DeeplinkRouter).canHandle(redirectUrl)
                    return
                }
                try {
                    val params = JSONObject().apply {
                        put("url", redirectUrl)
                        put("window_type", "biz")
                    }
                    JSApiBizHandler.openPage(params)
                } catch (e: Throwable) {
                    ULog.e("CloudDriveRouter", "openPageUrl error: ${e.message}")
                }
            }
        }
    }
}
