/*
 * Builds a signed, encrypted JSON POST to the cloud drive API and hands the response to a callback
 * on the calling thread. The request URL can be replaced through the param service, and subclasses
 * share the class-name tag for logging.
 */
package app.clouddrive.speedtest

import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.download.DownloadLog
import com.alrivik.business.us.cd.CDParamsService
import com.alrivik.feature.clouddrive.CloudDriveHelper
import functional.Callback2
import org.json.JSONObject
import urlsign.UrlSigner

abstract class CloudApiBase {
    protected val tag = javaClass.simpleName
    fun postJsonRequest(
        requestUrl: String,
        body: JSONObject,
        callback: Callback2<HttpResponse?, Unit>
    ) {
        // The param service may return a full replacement URL; otherwise the default is apiHost
        // plus the path and query string, and either one is signed before use.
        val url = UrlSigner.sign(
            CDParamsService.getInstance().getParamValue(
                "cloud_alvania_download_speed_test",
                CloudDriveHelper.getEnv().apiHost + requestUrl + "?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
            ), false, true
        )

        val strBody = body.toString()
        val bodyBytes = CloudDriveHelper.encryptBody(strBody.toByteArray())!!

        // When the encrypted body is empty, nothing is sent and the callback receives null, so
        // callers must accept a null response.
        if (bodyBytes.size == 0) {
            callback.invoke(null)
            DownloadLog.createLogger(tag).logErrorMsg(
                "syncPost",
                "request_body_empty",
                "url",
                url
            )
            return
        }

        val builder = Http.post(
            url,
            bodyBytes
        )
        builder.contentType("application/json")
        builder.addHeader("X-U-Content-Encoding", "wg")
        CloudDriveHelper.addAuthHeaders(builder, System.currentTimeMillis().toString())
        // The callback runs on the same thread right after execute returns, so any exception it
        // throws reaches the caller of postJsonRequest.
        val resp = builder.execute()
        callback.invoke(resp)
    }
}
