/*
 * Calls three AI highlight endpoints for a video: check, submit and fetch result. Each request
 * goes out with the same lazily read token and comes back through one shared parser. Check and
 * result are GET requests whose fields go in the query. Submit puts only entry in the query and
 * sends video_fid and user_right as a JSON body. A transport failure, a decode exception or a
 * missing code each becomes a failed Result.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data

import com.bririlin.kmp.kmp_clouddrive.net.CloudDriveRequests
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import hg.JsonProvider
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class HighlightRepository : HighlightService {

  /**
   * The token is read from the delegate on the first request and then reused for the life of this
   * repository, so a later token change is not picked up.
   */
  private val manifest = lazy { VideoServiceDelegate.instance.getToken() }

  /**
   * The body sent to submit; the SerialName values give its JSON keys.
   */
  @Serializable
  data class HighlightSubmitBody(
      @SerialName("video_fid") val videoFid: String,
      @SerialName("user_right") val userRight: String,
  )

  private fun resolveToken(): String = manifest.value

  override suspend fun checkHighlight(
      checkRequest: HighlightCheckRequest,
  ): Result<HighlightCheckResponse> {
    val params = mapOf(
        "video_fid" to checkRequest.videoFid,
        "fetch_ai_highlight" to "1",
        "entry" to checkRequest.entry,
    )

    return parseResponse(
        CloudDriveRequests.get(resolveToken(), "/ai/check", params).result,
        { decodeCheckResponse(it) },
        { checkCode(it) },
    )
  }

  override suspend fun submitHighlight(
      submitRequest: HighlightSubmitRequest,
  ): Result<HighlightSubmitResponse> {
    val params = mapOf("entry" to submitRequest.entry)

    // The body is encoded to JSON text, then to UTF-8 bytes for the POST.
    val jsonString = JsonProvider.json().encodeToString(
        HighlightSubmitBody.serializer(),
        HighlightSubmitBody(
            videoFid = submitRequest.videoFid,
            userRight = submitRequest.userRight,
        ),
    )

    return parseResponse(
        CloudDriveRequests.post(resolveToken(), "/ai/highlight/submit", params, jsonString.encodeToByteArray()).result,
        { decodeSubmitResponse(it) },
        { submitCode(it) },
    )
  }

  override suspend fun fetchHighlightResult(
      request: HighlightResultRequest,
  ): Result<HighlightResultResponse> {
    val params = mapOf(
        "video_fid" to request.videoFid,
        "task_id" to request.taskId,
        "entry" to request.entry,
    )

    return parseResponse(
        CloudDriveRequests.get(resolveToken(), "/ai/highlight/result", params).result,
        { decodeResultResponse(it) },
        { resultCode(it) },
    )
  }

  /**
   * Decodes the text of a successful request with [decode]. A failed request, text that does not
   * decode, or an answer without a code (read by [code]) is a failure.
   */
  private fun <T> parseResponse(
      result: Result<String>,
      decode: (String) -> T,
      code: (T) -> Int?,
  ): Result<T> = result.mapCatching { text ->
    val response = decode(text)
    // checkNotNull throws IllegalStateException, which mapCatching catches, so a null code gives a
    // failed Result rather than a crash. Any non-null code passes, whatever its value.
    checkNotNull(code(response)) { "highlight response without code" }
    response
  }

  companion object {
    fun decodeCheckResponse(responseString: String): HighlightCheckResponse {
      return JsonProvider.json().decodeFromString(HighlightCheckResponse.serializer(), responseString)
    }

    fun decodeSubmitResponse(responseString: String): HighlightSubmitResponse {
      return JsonProvider.json().decodeFromString(HighlightSubmitResponse.serializer(), responseString)
    }

    fun decodeResultResponse(responseString: String): HighlightResultResponse {
      return JsonProvider.json().decodeFromString(HighlightResultResponse.serializer(), responseString)
    }

    /**
     * These selectors let the generic parseResponse read code from three unrelated response types.
     */
    fun checkCode(response: HighlightCheckResponse): Int? = response.code
    fun submitCode(response: HighlightSubmitResponse): Int? = response.code
    fun resultCode(response: HighlightResultResponse): Int? = response.code
  }
}
