package intercept

import com.uc.base.jssdk.DispatchType
import com.uc.base.jssdk.JsSdkBridge
import java.util.concurrent.ConcurrentHashMap
import novel.intercept.InterceptResult
import org.json.JSONObject

/** Tracks pending WebView intercept requests and dispatches their results. */
internal object WebViewInterceptRegistry {
  private val requestStarts = ConcurrentHashMap<String, Long>()
  private val callbacks = ConcurrentHashMap<String, InterceptCallback>()

  /** Callback for notifying the caller when the intercept result is available. */
  fun interface InterceptCallback {
    fun onResult(
      intercepted: Boolean,
      targetUrl: String,
      videoContainerId: String
    )
  }

  /** Dispatches the intercept result of a pending request once, to its callback and the JS worker. */
  fun dispatchResult(result: InterceptResult) {
    val requestId = result.reqId

    // Unknown or already handled request ids return here, so each registered request is dispatched
    // at most once.
    requestStarts.remove(requestId) ?: return
    val intercepted = result.isIntercept

    // 通知回调
    val callback = callbacks.remove(requestId)
    callback?.onResult(intercepted, result.sourceUrl, result.pageId)

    // The result is mapped to code 2 or 3 and sent as a string.
    val mappedCode = if (intercepted) DETAIL_INTERCEPTED else DETAIL_PASSED
    // Errors from building or dispatching the event are dropped. The callback has already run by
    // this point.
    try {
      val data = JSONObject().apply {
        put("pageUrl", result.pageUrl)
        put("reqID", result.reqId)
        put("isIntercept", result.isIntercept)
        put("detailCode", mappedCode.toString())
      }
      JsSdkBridge.getInstance().dispatchEvent(
        DispatchType.APP_WORKER,
        EVENT_INTERCEPT_RESULT,
        data
      )
    } catch (e: Exception) {
    }
  }

  private const val EVENT_INTERCEPT_RESULT = "EVT_Global_On_WebView_InterceptLoadUrlResult"
  private const val DETAIL_INTERCEPTED = 2
  private const val DETAIL_PASSED = 3
  const val DEFAULT_CODE: Int = 0
}
