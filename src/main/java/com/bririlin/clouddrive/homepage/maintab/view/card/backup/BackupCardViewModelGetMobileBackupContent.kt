package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import appcontext.AppContextHolder
import cms.CmsConfig
import com.uc.base.net.unet.quick.Http
import com.alrivik.feature.clouddrive.CloudDriveHelper
import java.util.concurrent.CancellationException
import network.NetworkRestrictionChecker

/**
 * Returns null when the network is restricted, when the network check fails or when network_type
 * is not positive. Otherwise it returns overseas-traffic notice text taken from the CMS config, or
 * the built-in default when that config lacks it.
 */
internal suspend fun getMobileBackupContent(): String? {
    if (NetworkRestrictionChecker.isRestricted(AppContextHolder.getContext())) {
        return null
    }
    // The value stays at -1 when the request throws or reports failure, so any failed check ends
    // in null.
    var networkType = -1
    try {
        val url = CloudDriveHelper.signUrl(
            CloudDriveHelper.getEnv().apiHost +
                "/1/clouddrive/member/network/check" + "?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi")
        val requestBody = "{}".toByteArray(Charsets.UTF_8)
        val builder = Http.post(url, requestBody)
        builder.contentType("application/json")
        // Five-second connect and read limits keep this check from stalling the caller.
        builder.connectTimeout(5000)
        builder.readTimeout(5000)
        CloudDriveHelper.addCommonHeaders(builder, System.currentTimeMillis().toString())
        val resp = builder.execute()
        val data = CDBackupResponse.fromHttpResponse(resp)
        if (data.isSuccess()) {
            val json = data.data.optJSONObject("data")
            networkType = json?.optInt("network_type", -1) ?: -1
        }
    } catch (ce: CancellationException) {
        throw ce
    } catch (ignore: Exception) {
    }
    // Example: network_type 0 or -1 returns null, while 1 goes on to load the text.
    if (networkType <= 0) {
        return null
    }
    var content = "继续传输将产生境外手机流量消耗"
    try {
        // The text is read from arr[0].items[0].value, and a missing level at any step falls back
        // to the default string.
        val arr = CmsConfig.getConfigArray(true, "cms_backup_oversea_text")
        val json = arr?.optJSONObject(0)?.optJSONArray("items")?.optJSONObject(0)
        content = json?.optString("value", "继续传输将产生境外手机流量消耗") ?: "继续传输将产生境外手机流量消耗"
    } catch (ce: CancellationException) {
        throw ce
    } catch (ignore: Exception) {
    }
    return content
}
