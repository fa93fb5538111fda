/*
 * Sends a batch of user actions in one POST request and hands the outcome to a replaceable
 * callback. doRequest builds a JSON body from the actions, device id, app parameters and account
 * uid. It hashes that JSON through the app config, posts the hashed text to host plus path, and
 * wraps the status and body text in a response. Thrown errors become a failed Result through
 * runCatching, and onSuccess and onFailure both forward a response to resultCallback.
 */
package com.bririlin.qc.isolate.service.algorithm

import app.account2.AccountServiceImpl
import codec.JsonCodec
import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.net.task.lazyNetClient
import app.bridge4.AppConfigLocator
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import logging.LogLevel
import logging.Logger

internal class ReportUserActionTask(
    private val host: String,
    private val path: String,
    val actionItems: List<ActionItem>,
    retryCount: Int? = null,
    val reqId: String = "",
    private val stableType: Int? = null,
    private val scene: String? = null,
    private val from: String? = null
) : QcBaseHttpTask<UserActionReportResponse>(retryCount) {

    /**
     * Defaults to a UserActionReportConsumer; a replacement set before the task runs receives both
     * success and failure results.
     */
    var resultCallback: (UserActionReportResponse) -> Unit = UserActionReportConsumer()


    /**
     * 执行请求
     */
    override suspend fun doRequest(): Result<UserActionReportResponse> = runCatching {
        // This local shadows the reqId property: the device id becomes uid, while this.reqId below
        // still reads the constructor value.
        val reqId = AppConfigLocator.locate().getDeviceId()
        val bodyJsonStr = JsonCodec.json().encodeToString(
            UserActionReportBody.serializer(), UserActionReportBody(
                uid = reqId,
                userType = "utdid",
                actions = this.actionItems,
                extra = ReportTarget(
                    reqId = this.reqId,
                    stableType = this.stableType
                ),
                params = ParamItem(
                    prd = AppConfigLocator.locate().getUCParamValue("pr"),
                    fr = AppConfigLocator.locate().getUCParamValue("fr"),
                    ver = AppConfigLocator.locate().getUCParamValue("ve"),
                    sver = AppConfigLocator.locate().getUCParamValue("sv"),
                    uid = AccountServiceImpl.instance.getUid() ?: ""
                ),
                scene = scene,
                from = from
            )
        )
        Logger.log(LogLevel.DEBUG, " QcPaa", "body string: $bodyJsonStr")
        // The plain JSON is only logged; the hashed text is what gets posted as the body.
        val hashKey = AppConfigLocator.locate().hashData(bodyJsonStr, false);
        val client = lazyNetClient.getClient()
        val resp = client.post(host + path) {
            setBody(hashKey)
        }
        val respStr = resp.bodyAsText()
        // Success means exactly HTTP 200; a 204, for example, still gives a successful Result but
        // with success false and the body text as msg.
        UserActionReportResponse(
            success = resp.status == HttpStatusCode.OK,
            msg = respStr
        )
    }


    /**
     * 请求失败
     */
    override fun onFailure(error: TaskError) {
        // The error's code and message go to the callback with success false.
        resultCallback.invoke(
            UserActionReportResponse(
                success = false, code = error.code, msg = error.msg
            )
        )
    }

    /**
     * 请求成功
     */
    override fun onSuccess(response: UserActionReportResponse?) {
        // A null response is reported to the callback as a failure rather than skipped.
        resultCallback.invoke(response ?: UserActionReportResponse(success = false))
    }

}
