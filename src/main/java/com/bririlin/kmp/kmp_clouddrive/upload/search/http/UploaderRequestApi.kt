/*
 * Uploads one image's bytes as a multipart form to a direct-upload endpoint and turns the JSON
 * reply into a Result. The caller's CostTracker is stamped at each stage in order: start, client
 * ready, request built, sending, upload complete, response received and finish. The host comes
 * from a module-wide environment value, so setEnvironment must run before the uploads it should
 * affect. Query parameters are appended, the finished URL is signed into headers, and the post
 * reports progress through onUpload on the Main dispatcher.
 */
package com.bririlin.kmp.kmp_clouddrive.upload.search.http

import com.bririlin.kmp.base.net.createHttpClient
import com.bririlin.kmp.base.net.readBodyAsText
import com.bririlin.kmp.base.utils.UrlParamEditor
import com.bririlin.kmp.kmp_clouddrive.upload.search.data.SearchUploadHttpResponse
import com.bririlin.kmp.kmp_clouddrive.upload.search.data.SearchUploadResponse
import app.bridge4.AppConfigLocator
import config.CuidProvider
import io.ktor.client.plugins.onUpload
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import app.log.FallbackLoggerProvider
import signing.RequestSigner
import tracking.CostTracker

object UploaderRequestApi {

    // Selects which upload host is used
    private var environment = 0

    // Upload path
    private val uploadPath = "api/directUpload/simpleUpload"

    fun setEnvironment(env: Int) {
        environment = env
    }

    /**
     * A null map adds nothing; append adds a value rather than replacing one, so a key already set
     * by Ktor gets a second value.
     */
    private fun applyHeaders(headers: HashMap<String, String>?, builder: HeadersBuilder) {
        headers?.forEach { (k, v) -> builder.append(k, v) }
    }

    /**
     * Upload using Ktor client
     * 
     * [progressListener] Upload progress callback, params: progress percentage 0-100
     */
    suspend fun uploadFileByKtor(
        fileBytes: ByteArray,
        business: String,
        scene: String,
        md5: String,
        fileName: String,
        size: Long,
        type: String,
        uploadFrom: String,
        sha256: String,
        batchId: String,
        index: Int,
        progressListener: ((progress: Float) -> Unit)?,
        costTracker: CostTracker
    ): Result<SearchUploadResponse> {

        // The batch id is set before start so every later mark is tied to this batch.
        costTracker.setBatchId(batchId)
        costTracker.start()

        // A fresh client is built per call and closed in the finally block, so no client outlives
        // one upload.
        val client = createHttpClient()
        
        // Mark client ready
        costTracker.markStart()
        costTracker.markClientReady()
        
        // Select environment domain
        val domain = when (environment) {
            0 -> "https://api.example/"
            1 -> "https://staging-a.example/"
            2 -> "https://staging-b.example/"
            else -> "https://api.example/"
        }
        var url = domain + this.uploadPath
        
        val kfbCuid = CuidProvider.cuid()

        // Build full URL
        url = UrlParamEditor.addParam(
            url, "uc_param_str", "dnntnwvepffrbijbprsvchgputdemennosstodcaaapcgidsdieinipixsnxkp"
        )
        // urlDefault runs before the chid, index, batchId, sha256 and from parameters, so those
        // are appended to its result.
        url = AppConfigLocator.get().urlDefault(url)
        
        url = UrlParamEditor.addParam(url, "chid", AppConfigLocator.get().encode(kfbCuid))
        url = UrlParamEditor.addParam(url, "index", AppConfigLocator.get().encode("$index"))
        url = UrlParamEditor.addParam(url, "batchId", AppConfigLocator.get().encode(batchId))
        url = UrlParamEditor.addParam(url, "sha256", AppConfigLocator.get().encode(sha256))
        url = UrlParamEditor.addParam(url, "from", AppConfigLocator.get().encode("kkframenew"))
        
        // Signing happens after the last query parameter is appended, so the signer sees the exact
        // URL that is posted, along with the names of the parameters to cover.
        val headers = RequestSigner.getInstance().sign(
            url, 
            "batchId,index,sha256,chid"  
        )
        headers["clt-acs-caer"] = "tlbe"

        // Mark request built
        costTracker.markRequestBuilt()

        // Upload progress tracking
        val sendingCoroutineScope = CoroutineScope(Dispatchers.Main)
        // Local to this call and captured by the onUpload lambda, so each upload starts throttling
        // from 0.
        var lastReportedProgress = 0

        try {
            // Mark sending
            costTracker.markSending()

            val response: HttpResponse = client.post(url) {
                // Headers (add all)
                headers {
                    applyHeaders(headers, this)
                }

                setBody(
                    MultiPartFormDataContent(
                        formData {
                            // File field with Content-Type image/jpeg
                            append("file", fileBytes, Headers.build {
                                append(HttpHeaders.ContentDisposition, "filename=\"${fileName ?: "upload.jpg"}\"")
                                append(HttpHeaders.ContentType, "image/jpeg")
                            })

                            // Text fields
                            append("business", business)
                            append("scene", scene)
                            append("md5", md5)
                            append("name", fileName)
                            append("size", size)
                            append("type", type)
                            append("uploadFrom", uploadFrom)
                        }
                    )
                )

                onUpload { bytesSentTotal: Long, contentLength: Long? ->
                    if (contentLength != null) {
                        // For example, 512 of 2048 bytes sent gives 25.0; callbacks without a
                        // known length report nothing.
                        val progress = (bytesSentTotal.toFloat() / contentLength.toFloat()) * 100
                        val progressInt = progress.toInt()
                        
                        // Report progress if complete (100%) or if progress grew by more than 10 points
                        if (progressInt >= 100 || progressInt - lastReportedProgress > 10) {
                            // The listener runs in a launched coroutine, so the upload does not
                            // wait for it, and it receives the unrounded float.
                            sendingCoroutineScope.launch {
                                progressListener?.invoke(progress)
                            }
                            // Mark upload complete when reaching 100%
                            if (progressInt >= 100) {
                                costTracker.markUploadComplete()
                            }
                            lastReportedProgress = progressInt
                        }
                    }
                }
            }

            // Mark response received
            costTracker.markResponseReceived()

            // Parse response
            val responseBody = response.readBodyAsText()
            
            // A body that does not match SearchUploadHttpResponse throws here and ends in the
            // catch block's failure path.
            val searchResponseData = Json.decodeFromString(SearchUploadHttpResponse.serializer(), responseBody)

            FallbackLoggerProvider.getFallbackLogger().print(
                "searchupload",
                "batchId:${costTracker.batchId} server code: ${searchResponseData.status} ${searchResponseData.code} msg: ${searchResponseData.msg}"
            )

            // Record response code and result
            costTracker.recordCode(searchResponseData.code)
            // The access URL is recorded before the success check, so it is tracked even for
            // replies that end as failures.
            searchResponseData.data?.let {
                costTracker.setAccessUrl(it.accessUrl)
            }

            // Finish cost tracking
            costTracker.finish()

            // Return success if server returns success and data is valid
            if (searchResponseData.status == 0 && searchResponseData.data?.status!! > 0) {
                return Result.success(searchResponseData.data!!)
            }

            // Any reply not meeting the success rule becomes a generic failure, after the tracker
            // has already finished.
            return Result.failure(Exception("fail"))
        } catch (e: Exception) {
            // Cancellation is rethrown so the caller's coroutine is cancelled instead of receiving
            // a failure Result; the finally block still closes the client.
            if (e is CancellationException) throw e
            // Record error
            e.message?.let { costTracker.recordCode(it) }
            // Finish cost tracking
            costTracker.finish()
            return Result.failure(Exception("fail"))
        } finally {
            client.close()
        }
    }
}
