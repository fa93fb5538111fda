/*
 * Runs one download speed test against the cloud drive speed-test API. runSpeedTest builds a
 * report from DownloadSpeedMonitor statistics and posts it to the init endpoint. If the server
 * returns a task, the task data becomes the config for a UNet diagnostic, and any result object is
 * posted to the report endpoint. A successful report saves the server time in shared preferences,
 * and SpeedTestManager uses that value to space out tests. Requests run synchronously on the
 * thread that called runSpeedTest. The destroyed flag is checked before each network step and
 * before the diagnostic starts.
 */
package app.clouddrive.speedtest

import android.content.Context
import android.text.TextUtils
import app.util.sort.DownloadExceptionHandler
import appcontext.AppContextHolder
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.diag.UNetDiagnostic
import com.uc.base.net.unet.impl.UnetEngine
import com.uc.base.net.unet.quick.Http
import com.uc.framework.fileupdown.download.DownloadLog
import com.alrivik.business.us.cd.CDParamsService
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.video.ApolloInitializer
import com.ucweb.common.util.network.NetworkUtil
import download.speed.DownloadSpeedMonitor
import functional.Callback2
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import urlsign.UrlSigner

class SpeedTestPlugin {
    /**
     * Assigned in runSpeedTest. Its protocolVersion goes into the init report.
     */
    private var diagnostic: UNetDiagnostic? = null
    /**
     * Assigned from the init response before test_type is checked.
     */
    private var taskId = ""
    /**
     * Never reset once set, so an instance performs at most one test.
     */
    private var destroyed = false
    val logger = DownloadLog.createLogger("SpeedTestPlugin")
    var diagnosticHandler: UNetDiagnostic.UNetDiagnosticHandler? = null

    private fun buildReportBody(): JSONObject {
        val jObject = JSONObject()
        jObject.put("test_type", "dl")
        jObject.put(
            "stat_period",
            DownloadSpeedMonitor.getSpeedSampleCount()
        )

        // network type codes as returned by NetworkUtil.getNetworkType()
        val netState = NetworkUtil.getNetworkType()
        // For example, type 5 is sent as "wifi", and any code not listed is sent as "others".
        jObject.put("net_type", when (netState) {
            0 -> "no_network"
            5 -> "wifi"
            6 -> "4g"
            7 -> "5g"
            else -> "others"
        })

        // Falls back to "1.0" while diagnostic is null.
        jObject.put("stat_ve", diagnostic?.protocolVersion ?: "1.0")

        // When block 0 is missing, the summary reports size 0, success count 0 and an empty speed
        // list.
        val block = DownloadSpeedMonitor.getBlock(0)

        jObject.put("dl_summary", JSONObject().apply {
            put("data_size", block?.dlSize ?: 0L)
            put("succ_pv", block?.successConnectsPv ?: 0)
            val speedList = block?.speedList ?: emptyList()
            put("speed", JSONArray().apply {
                speedList.forEach { put(it) }
            })
            })

        jObject.put("dl_site", DownloadSpeedMonitor.getSpeedJsonArray())
        jObject.put("extend_info", JSONObject().apply {
            put("a_version", ApolloInitializer.apolloVersion)
            put("finish_task_cnt", DownloadSpeedMonitor.getDequeCount())
        })
        return jObject
    }

    fun runSpeedTest(unetEngine: UnetEngine) {
        diagnostic = unetEngine.diagnostic()
        val block0 = DownloadSpeedMonitor.getBlock(0)
        // A test is attempted only when block 0 has downloaded bytes. Otherwise no request is
        // sent.
        if ((block0?.dlSize ?: 0L) > 0) {
            // The request and its callbacks run synchronously, so JSON errors and the exceptions
            // thrown on an empty response body are all caught and logged here.
            try {
                requestTask(buildReportBody())  {
                    startDiagnostic(it)
                }
            } catch (ex: Exception) {
                logger.logErrorMsg("doDlSpeedTest", ex.toString())
            }
        }
    }

    private fun startDiagnostic(reportBody: JSONObject?) {
        // Null task data, either from an invalid init response or no response, ends the test here.
        val photonConfig = reportBody?.toString() ?: return
        val listener = Callback2<JSONObject?, Unit> { obj ->
            reportResult(obj)
        }
        // Checked again here because destroy may run while the init request is in flight.
        if (!destroyed) {
            diagnosticHandler = diagnostic?.createHandler()
            // The listener passed in forwards any result object to reportResult.
            diagnosticHandler?.start(SpeedTestDiagnosticHandler(this, listener), photonConfig)
        }
    }

    private fun requestTask(obj: JSONObject, callback: Callback2<JSONObject?, Unit>) {
        if (destroyed) {
            logger.logInfo("getSpeedTestTask_intercept")
            return
        }

        // The Ref holders let the response lambda change these values.
        val msg = Ref.ObjectRef<String>()
        msg.element = ""
        val code = Ref.IntRef()
        code.element = -1
        postRequest(
            "/1/clouddrive/sptest/init",
            obj
        ) { resp->
            try {
                // With a null response, from an empty encrypted body, the callback is never
                // invoked, so no diagnostic starts.
                resp?.let {
                    val body = CloudDriveHelper.readResponseBody(resp)
                    logger.logInfo("getSpeedTestTaskResponse", "body", body)
                    code.element = resp.statusCode()
                    // With an empty body, rethrowHttpException may throw. If it does not, the
                    // NullPointerException does. Either one passes through the finally block to
                    // runSpeedTest.
                    if (TextUtils.isEmpty(body)) {
                        logger.logInfo("getSpeedTestTaskResponse_bodyEmpty")
                        val exceptionHandler = DownloadExceptionHandler()
                        exceptionHandler.rethrowHttpException(resp.error(), "get speed test task")
                        throw NullPointerException()
                    }

                    // For a non-200 status, the error JSON supplies the message and code. If that
                    // JSON cannot be parsed, the raw body and the response error are joined into
                    // the message.
                    if (code.element != 200) {
                        try {
                            val jsonErrorObj = JSONObject(body!!)
                            msg.element = jsonErrorObj.optString("message")
                            code.element = jsonErrorObj.getInt("code")
                        } catch (ex: java.lang.Exception) {
                            msg.element = body + "_" + resp.error()
                        }
                    }

                    // Parsing continues whatever the HTTP status was. When the body's code is not
                    // 0, the callback is never invoked and the test stops.
                    val rootObj = JSONObject(body!!)
                    if (rootObj.getInt("code") == 0) {
                        val data = rootObj.getJSONObject("data")
                        taskId = data.getString("task_id")
                        val testType = data.getString("test_type")
                        // An empty task_id or test_type is passed on as null, and startDiagnostic
                        // then stops. A missing field throws JSONException instead.
                        if (testType.length <= 0 || taskId.length <= 0) {
                            callback.invoke(null)
                        } else {
                            callback.invoke(data)
                        }
                    }
                }
            } finally {
                // The response is closed even when parsing or the callback throws.
                resp?.close()
            }
        }
    }

    private fun reportResult(obj: JSONObject?) {
        obj ?: return

        // When destroyed, the result is not reported and no timestamp is saved, so the next
        // frequency check still allows a test.
        if(!destroyed) {
            postRequest("/1/clouddrive/sptest/report", obj) { resp->
                try {
                    resp?.let {
                        val body = CloudDriveHelper.readResponseBody(resp)
                        resp.statusCode()
                        if (TextUtils.isEmpty(body)) {
                            val exceptionHandler = DownloadExceptionHandler()
                            exceptionHandler.rethrowHttpException(resp.error(), "report unet test")
                            throw NullPointerException()
                        }

                        val rsp = JSONObject(body!!)
                        // Only a body code of 0 records the test time. Any other code leaves the
                        // last-test time unchanged.
                        if (rsp.getInt("code") == 0) {
                            AppContextHolder.getAppContext()
                                .getSharedPreferences("__cloud_alvania", Context.MODE_PRIVATE)
                                .edit().putLong(
                                    "sp_key_speed_test_last_day_time",
                                    CloudDriveCookieModel.getInstance()
                                        .getServerTime() * 1000L
                                ).apply()
                            logger.logEvent("finishSpeedTest")
                        }
                    }
                } finally {
                    resp?.close()
                }
            }
        }
    }

    /**
     * Builds the request the same way as CloudApiBase.postJsonRequest. A null response from an
     * empty body makes both callers skip their work.
     */
    private fun postRequest(
        requestUrl: String,
        body: JSONObject,
        callback: Callback2<HttpResponse?, Unit>
    ) {
        val url = UrlSigner.sign(
            CDParamsService.getInstance().getParamValue(
                "cloud_alvania_download_speed_test",
                CloudDriveHelper.getEnv().apiHost + requestUrl + "?uc_param_str=dtmtutpcsnnnvebipfdnprfr"
            ), false, true
        )

        val strBody = body.toString()
        val bodyBytes = CloudDriveHelper.encryptBody(strBody.toByteArray())!!

        if (bodyBytes.size == 0) {
            callback.invoke(null)
            logger.logErrorMsg(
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
        val resp = builder.execute()
        callback.invoke(resp)
    }

    /**
     * Sets the flag before stopping the handler. A request already in flight still completes, but
     * the flag checks stop any diagnostic or report that would follow it.
     */
    fun destroy() {
        destroyed = true
        diagnosticHandler?.destroy()
    }
}
