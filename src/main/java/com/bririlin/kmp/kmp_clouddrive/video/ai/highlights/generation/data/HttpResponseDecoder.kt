/*
 * Turns a possibly null HttpResponse into a Result: it optionally decrypts the JSON body, hands it
 * to the caller's decoder, then weighs the HTTP status against a business code the caller reads
 * from the decoded result.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data

import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import crypto.ResponseDecryptor

/**
 * decrypt defaults to what Tools.shouldDecrypt says about the response headers, and uses an empty
 * header map when response is null.
 */
fun <T> decodeResponse(
    response: HttpResponse?,
    decode: (String) -> T,
    businessCode: (Result<T>) -> Int?,// 获取业务返回code
    decrypt: Boolean = Tools.shouldDecrypt(response?.headers.orEmpty())
): Result<T> {
    if (response == null) {
        return Result.failure(ResultException(-1, "empty response"))
    }
    val httpCode = response.httpCode
    val isSuccess = httpCode in 200..299
    val responseBody = response.jsonData

    if (responseBody == null) {
        return Result.failure(
            if (isSuccess) {
                ResultException(response.httpCode, "empty response body")
            } else {
                ResultException(
                    response.httpCode,
                    response.error?.message.orEmpty()
                )
            }
        )
    }

    val responseResult = kotlin.runCatching {
        decode(if (decrypt) ResponseDecryptor.decrypt(responseBody) else responseBody)
    }

    // A decrypt or decode error passes through unchanged for 2xx; for any other status it becomes
    // a ResultException carrying the error message or, if that is absent, the raw body.
    responseResult.onFailure { throwable ->
        return Result.failure(
            if (isSuccess) {
                throwable
            } else {
                ResultException(
                    response.httpCode,
                    response.error?.message ?: responseBody
                )
            }
        )
    }.onSuccess {
        val bCode = businessCode(responseResult)
        // A nonzero business code returns the decoded result unchanged even for a non-2xx status,
        // so httpCode 500 with bCode 1001 still yields success.
        if (bCode != null && bCode != 0) {
            return responseResult
        }else{
            // No business code and a non-2xx status: report it as an HTTP failure
            if(!isSuccess) {
                return Result.failure(
                    ResultException(
                        response.httpCode,
                        response.error?.message ?: responseBody
                    )
                )
            }
        }
    }
    return responseResult
}
