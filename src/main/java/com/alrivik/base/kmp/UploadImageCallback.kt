package com.alrivik.base.kmp

import android.webkit.ValueCallback
import org.json.JSONObject
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Hands the reply of an image request back to the coroutine waiting for it, as a success; a
 * failed request's reply carries its error code (see app.bridge.PhotoTaskRequester).
 */
internal class UploadImageCallback(
    private val cont: Continuation<Result<JSONObject>>
) : ValueCallback<JSONObject> {

    override fun onReceiveValue(value: JSONObject?) {
        cont.resume(Result.success(value ?: JSONObject()))
    }
}
