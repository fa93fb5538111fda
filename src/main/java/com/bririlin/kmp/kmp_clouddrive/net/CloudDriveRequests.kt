package com.bririlin.kmp.kmp_clouddrive.net

import com.bririlin.kmp.base.net.HttpResponse

/**
 * Cloud-drive requests to a host the caller names (a service's own host, such as the AI video
 * or subtitle host), with the cloud drive's headers and common parameters; [baseRequest] is the
 * drive's main host.
 */
object CloudDriveRequests {

    /** Requests to the drive's main host. */
    val baseRequest: CloudDriveBaseRequest get() = DriveHostRequest

    private val hostRequests = HashMap<String, CloudDriveBaseRequest>()

    private fun forHost(host: String): CloudDriveBaseRequest = synchronized(hostRequests) {
        hostRequests.getOrPut(host) {
            object : CloudDriveBaseRequest() {
                override fun getBaseUrl(): String = host
            }
        }
    }

    /** GETs [path] on [host] with the query parameters [params]. */
    suspend fun get(host: String, path: String, params: Map<String, String> = emptyMap()): Answer =
        Answer(forHost(host).get(path, params))

    /** POSTs [body] (JSON) to [path] on [host] with the query parameters [params]. */
    suspend fun post(
        host: String,
        path: String,
        params: Map<String, String> = emptyMap(),
        body: ByteArray? = null,
    ): Answer = Answer(forHost(host).post(path, params, requestLodBody = body))

    /** GETs [path] on [host], or POSTs [body] when there is one. */
    suspend fun request(
        host: String,
        path: String,
        params: Map<String, String>? = null,
        body: ByteArray? = null,
    ): HttpResponse = forHost(host).request(path, params, body)

    /**
     * The answer of a request. [result] is the body text of a 200 answer; any other answer fails
     * with the transport error or with the HTTP code.
     */
    class Answer(val response: HttpResponse) {
        val result: Result<String>
            get() {
                val text = response.jsonData
                return if (response.httpCode == 200 && text != null) {
                    Result.success(text)
                } else {
                    Result.failure(response.error ?: IllegalStateException("http error ${response.httpCode}"))
                }
            }
    }
}
