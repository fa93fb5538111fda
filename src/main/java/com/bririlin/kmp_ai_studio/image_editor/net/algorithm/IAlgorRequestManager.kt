package com.bririlin.kmp_ai_studio.image_editor.net.algorithm

import org.json.JSONObject

/**
 * Uploads an image to an image algorithm service and returns the service's JSON reply. The app
 * registers its implementation in the service locator.
 */
interface IAlgorRequestManager {

    /**
     * Sends the image(s) of [imageDataArray] (bytes first, URLs second) for [reqId] to the
     * [serviceType] algorithm, with the request [headers], the algorithm parameters
     * ([algParams]), extra JSON ([backId]), a connect timeout and the host to send to.
     */
    suspend fun uploadImage(
        reqId: String,
        imageDataArray: Pair<List<ByteArray>?, List<String>?>,
        serviceType: String,
        headers: Map<String, String>,
        algParams: Map<String, String>?,
        backId: JSONObject?,
        connectTimeoutMs: Int,
        host: String?,
    ): Result<JSONObject>
}
