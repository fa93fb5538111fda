/*
 * Handles a banner click by first recording a click event with the same stats fields as the
 * exposure report, then routing the click. When the activity id matches the one special id and a
 * URL is present, an empty-body POST goes to the SolraVikTaskManager endpoint and the URL is
 * handed to PageOpenCallback instead of being opened here. Otherwise a non-empty URL is opened
 * only if its scheme is http or https. URLs carrying all three qk_ query parameters go through
 * DeeplinkRouter, and the rest open through JSApiBizHandler as a biz window.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.uc.base.net.unet.quick.Http
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import app.request.DeeplinkRouter
import org.json.JSONObject
import app.solravik.SolraVikTaskManager
import homepage.HomePageWindow

internal class CloudDriveBannerClickHandler(
    val context: Context?,
    val listener: HomePageWindow,
) : (String, String) -> Unit {
    override fun invoke(url: String, activityId: String) {
        val spmParts = "a2s0k.homepage.act.cms_pop".split(".")
        val params = CloudDriveStats.commonParams()
        params.putAll(CloudDriveStats.extraParams())
        params.put("pop_title", activityId)
        CloudDriveStats.statClick(
            "page_clouddrive_home",
            spmParts[1],
            spmParts[2],
            spmParts[3],
            "act_cms_pop_click",
            null,
            params,
        )

        when {
            // context must be non-null when this runs, since the !! throws otherwise; a true
            // result means the click is already handled and the URL is not opened a second time.
            handleSolraVik(context!!, activityId, url) -> {}
            url.isNotEmpty() && !TextUtils.isEmpty(url) -> openPageUrl(url)
        }
    }

    private fun handleSolraVik(context: Context, activityId: String, url: String): Boolean {
        // The id is compared ignoring case, so any casing of the special id takes this path; an
        // empty URL makes the next check return false.
        if (activityId.length == 0 || !activityId.equals("taobao_aac", ignoreCase = true)) {
            return false
        }
        if (!activityId.equals("taobao_aac", ignoreCase = true) || url.isEmpty()) {
            return false
        }
        val callbackUrl = SolraVikTaskManager.requestUrl()
        // The request is enqueued, so this method returns true before any response arrives.
        Http.post(callbackUrl, null as ByteArray?)
            .addHeaders(SolraVikTaskManager.headers())
            .enqueue(PageOpenCallback(url))
        return true
    }

    private fun openPageUrl(url: String) {
        // A parse failure returns silently, so the click does nothing.
        val scheme = try {
            Uri.parse(url).scheme?.lowercase()
        } catch (e: Exception) {
            return
        }
        if (scheme != "http" && scheme != "https") return
        if (isQkDeepLink(url)) {
            (DeeplinkRouter.getInstance() as DeeplinkRouter).handle(url)
        } else {
            try {
                val args = JSONObject()
                args.put("url", url)
                args.put("window_type", "biz")
                JSApiBizHandler.openPage(args)
            } catch (throwable: Throwable) {
                ULog.e("CloudDriveRouter", "openPageUrl error: ${throwable.message}")
            }
        }
    }

    private fun isQkDeepLink(url: String): Boolean {
        return try {
            val uri = Uri.parse(url)
            // A missing parameter returns false at once, while a present but empty one fails the
            // check below.
            val tech = uri.getQueryParameter("qk_tech") ?: return false
            val biz = uri.getQueryParameter("qk_biz") ?: return false
            val module = uri.getQueryParameter("qk_module") ?: return false
            tech.isNotEmpty() && biz.isNotEmpty() && module.isNotEmpty()
        } catch (e: Exception) {
            false
        }
    }
}
