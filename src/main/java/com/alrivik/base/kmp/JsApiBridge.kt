/*
 * Turns JS API calls into suspend functions. callJsApi stores a continuation under a fresh request
 * id, invokes the method through JsApiManager, and waits for sendCallback to arrive with that id.
 * pendingCallbacks is the state the two sides share, and a continuation is resumed only by the
 * side that removes it from the map, so each one resumes at most once. The remaining JsBridge
 * methods have empty bodies.
 */
package com.alrivik.base.kmp

import com.alibaba.fastjson.JSON
import com.uc.base.jssdk.JSApiParams
import com.uc.base.jssdk.JsApiManager
import com.uc.webview.export.extension.JSInterface
import jsapi.JsApiCaller
import jsbridge.JsBridge
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * JsApi桥接类，在Java层实现JsApi的回调
 * */
class JsApiBridge :
    JsApiCaller, JsBridge {
    /**
     * Ids are sequential decimal strings starting at "0", and getAndIncrement keeps them distinct
     * across threads.
     */
    private val requestCounter = AtomicInteger(0)
    private val pendingCallbacks =
        ConcurrentHashMap<String, CancellableContinuation<Map<String, Any?>>>()

    /**
     * Built on first use, so no JsApiManager exists until a call is made.
     */
    private val jsSdkBridge = lazy { JsApiManager() }


    override suspend fun callJsApi(method: String, params: Map<String, Any?>): Map<String, Any?> {
        val requestId = requestCounter.getAndIncrement().toString()
        return suspendCancellableCoroutine { cont->
            pendingCallbacks[requestId] = cont
            cont.t{ pendingCallbacks.remove(requestId,cont) }
            if(cont.f())
            {
                try {
                    jsSdkBridge.value.invokeJsApi(
                        method,
                        JSONObject(params).toString(), requestId, null, null
                    )
                }
                catch (e:Throwable)
                {
                    // The conditional remove resumes with the error only if no callback has
                    // already claimed this continuation.
                    if(pendingCallbacks.remove(requestId,cont))
                    {
                        cont.resumeWithException(e)
                    }
                }
            }
        }

    }


    override fun injectJsSdkBridge(onBridgeInjected: String?) {
    }

    override fun sendEvent(event: String?, param: JSONObject?) {
    }

    override fun addJavascriptInterface(
        jsInterface: Any?,
        interfaceName: String?
    ) {
    }

    override fun sendCallback(route: String?) {
        // Not implemented
    }

    override fun sendCallback(
        callbackID: String?,
        status: Int,
        data: String?,
        dispatchTime: Int,
        route: JSInterface.JSRoute?
    ) {
        if (callbackID == null) return
        // Ids that are unknown or already handled are ignored.
        val continuation =
            pendingCallbacks.remove(callbackID) ?: return
        // Any status other than OK fails the call, using data as the exception message, or an
        // empty string when data is null.
        if (status != JSApiParams.ResultStatus.OK.ordinal) {
            continuation.resumeWithException(Exception(data ?: ""))
            return
        }
        val jsonResult: Map<String, Any?> = try {
            // Null or empty data resolves to an empty map rather than an error.
            if (data.isNullOrEmpty()) {
                emptyMap()
            } else {
                // A parse failure is delivered to the waiting caller instead of being thrown out
                // of sendCallback.
                JSON.parseObject(data).toMap()
            }
        } catch (e: Exception) {
            continuation.resumeWithException(e)
            return
        }
        continuation.resume(jsonResult)
    }

    override fun getCallerUrl(): String {
        // 这里你可以返回实际需要的 URL，或者返回一个固定的 URL
        return "http://www.portal.example/kmp"
    }
}
