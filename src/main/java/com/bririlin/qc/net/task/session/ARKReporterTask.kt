package com.bririlin.qc.net.task.session

import com.bririlin.qc.net.task.QcBaseHttpTask
import com.bririlin.qc.net.task.QcRetryException
import com.bririlin.qc.net.task.TaskError
import com.bririlin.qc.net.task.model.CommonResponse
import io.ktor.client.request.get
import io.ktor.client.request.parameter

/**
 * Sends one log report: a GET of [host] (the report pixel) with [paramsMap] as its query. The
 * answer only tells whether the server took it (HTTP 200); a failed send is retried like the other
 * tasks and then reported as unsuccessful, so [callback] always hears once.
 */
internal class ARKReporterTask(
    private val host: String,
    private val paramsMap: Map<String, String>,
    private val callback: (CommonResponse) -> Unit = {},
) : QcBaseHttpTask<CommonResponse>() {

    override suspend fun doRequest(): Result<CommonResponse?> = runCatching {
        val response = runCatching {
            netClient.getClient().get(host) {
                paramsMap.forEach { (key, value) -> parameter(key, value) }
            }
        }.getOrElse { throw QcRetryException(-999, it.message) }
        CommonResponse(
            success = response.status.value == 200,
            code = response.status.value,
            msg = response.status.description,
        )
    }

    override fun onSuccess(data: CommonResponse?) {
        callback(data ?: CommonResponse(success = false, code = -111, msg = "response is null"))
    }

    override fun onFailure(error: TaskError) {
        callback(CommonResponse(success = false, code = error.code, msg = error.msg))
    }
}
