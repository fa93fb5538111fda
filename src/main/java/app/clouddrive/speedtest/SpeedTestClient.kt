/*
 * Parses the reply to a speed-test report and passes the result to the task's callback.
 * SpeedTestTask posts its payload and routes the response here, passing itself so that errCode and
 * errMsg can be recorded on it. A 200 reply whose JSON code is 0 delivers the data object. Every
 * other outcome that reaches the callback delivers null. The response is closed on every path
 * except a null response.
 */
package app.clouddrive.speedtest

import android.text.TextUtils
import com.uc.base.net.unet.HttpResponse
import com.uc.framework.fileupdown.download.DownloadLog
import com.alrivik.feature.clouddrive.CloudDriveHelper
import app.util.sort.DownloadExceptionHandler
import org.json.JSONObject

class SpeedTestClient : CloudApiBase() {
    private val logger: DownloadLog.DownloadLogger = DownloadLog.createLogger(TAG)

    companion object {
        private const val TAG = "SpeedTestClient"

        @JvmStatic
        var speedTestTimestamp: Long = 0L

        @JvmStatic
        fun handleSpeedTestResponse(
            client: SpeedTestClient,
            task: SpeedTestTask,
            response: HttpResponse?
        ) {
            // A null response returns at once, so the callback is never invoked and there is
            // nothing to close.
            if (response == null) return
            val logger = client.logger
            try {
                val bodyContent: String = CloudDriveHelper.readResponseBody(response)
                logger.logInfo("reportSpeedTestResponse", "body", bodyContent)
                // errCode starts as the HTTP status; on a non-200 reply it is replaced by the
                // body's code field.
                task.errCode = response.statusCode()
                // An empty body becomes an exception, either from rethrowHttpException or from the
                // NullPointerException below, so it always ends in the outer catch, which logs and
                // passes null to the callback.
                if (TextUtils.isEmpty(bodyContent)) {
                    logger.logInfo("reportSpeedTestResponse", "bodyEmpty", true)
                    DownloadExceptionHandler().rethrowHttpException(response.error(), "get speed test task")
                    throw NullPointerException()
                }
                if (task.errCode == 200) {
                    val bodyJson = JSONObject(bodyContent)
                    val resultCode = bodyJson.getInt("code")
                    // data is read before code is checked, so a 200 body without a data object
                    // throws and ends with a null callback even when code is 0.
                    val dataJson = bodyJson.getJSONObject("data")
                    if (resultCode == 0) {
                        logger.logInfo("reportSpeedTestSuccess", "resBody", bodyJson)
                        task.callback.invoke(dataJson)
                    } else {
                        task.callback.invoke(null)
                    }
                } else {
                    // Non-200 response: keep the server's error code and message for the error log
                    try {
                        val bodyJson = JSONObject(bodyContent)
                        task.errMsg = bodyJson.optString("message")
                        task.errCode = bodyJson.getInt("code")
                        task.callback.invoke(null)
                    } catch (e: Exception) {
                        task.errMsg = bodyContent + "_" + response.error()
                        // Rethrowing sends an unparsable error body to the outer catch, which logs
                        // errCode and errMsg and then invokes the callback with null.
                        throw e
                    }
                }
            } catch (e: Exception) {
                logger.logErrorMsg(
                    "reportSpeedTest",
                    e.toString(),
                    "errCode",
                    task.errCode,
                    "errMsg",
                    task.errMsg
                )
                task.callback.invoke(null)
            } finally {
                // Runs on every path past the null check, including those that have already
                // invoked the callback.
                response.close()
            }
        }
    }
}
