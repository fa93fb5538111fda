/*
 * Connects JS API calls from a web page to the batch URL manager, which saves several shared links
 * at once. Each handler reads fields from the args JSONObject, calls one manager method and
 * replies through the JsApiCallback with either errorCode 0 or the JSONObject the manager returns.
 * Exceptions are logged and sent to fail. fail still replies with OK status but sets errorCode -1,
 * so the page has to check errorCode, not the status, to detect a failure. onSaveResult is the
 * exception to this pattern: it replies to the page only when something throws.
 */
package app.clouddrive.batch

import com.alibaba.fastjson.JSON
import com.uc.base.jssdk.JSApiResult
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.clipboard.batch.QuarkBatchUrlManager
import com.alrivik.feature.clouddrive.clipboard.bean.BatchSaveAsResponse
import jsapi.JsApiCallback
import org.json.JSONArray
import org.json.JSONObject

object QuarkBatchJsapiHelper {

    @JvmStatic
    fun shareSavePathSelect(args: JSONObject, callback: JsApiCallback) {
        args.toString()
        try {
            val targetPath = args.optString("target_path")
            val crumbsStr = args.optString("crumbs_str")
            val action = args.optString("action")
            // optString returns "" when crumbs_str is absent, and JSONArray("") throws, so a
            // missing crumb list produces the errorCode -1 reply.
            val crumbs = JSONArray(crumbsStr)
            // The last argument is true only when action is exactly "save". An empty or any other
            // action passes false.
            QuarkBatchUrlManager.onSavePathSelected(targetPath, crumbs, "save" == action)
            callback.onResult(
                JSApiResult(
                    JSApiResult.JsResultStatus.OK,
                    JSONObject().apply {
                        put("errorCode", 0)
                    })
            )
        } catch (e: Exception) {
            ULog.i(TAG, "shareSavePathSelectMessage: ex = $e")
            fail(callback, e)
        }
    }

    /**
     * 获取所有分享链接信息
     */
    @JvmStatic
    fun getAllLinksInfo(args: JSONObject, callback: JsApiCallback) {
        try {
            val eventId = args.optString("eventId")
            // The object the manager returns is sent to the page unchanged as the reply payload.
            val data = QuarkBatchUrlManager.getAllLinksInfo(eventId)
            args.toString()
            data.toString()
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, data))
        } catch (e: Exception) {
            ULog.i(TAG, "onMultiShareLinksGetAllLinksInfo: e= $e")
            fail(callback, e)
        }
    }

    @JvmStatic
    fun onSaveResult(args: JSONObject, callback: JsApiCallback) {
        ULog.i(TAG, "onMultiShareLinksSaveResult: args = $args")
        // eventId is read outside the try so that the catch block can still report the failed
        // save, with code -1, for the same event.
        val eventId = args.optString("eventId")
        try {
            val code = args.optInt("code", 0)
            val data = args.optString("data")
            var result: BatchSaveAsResponse?
            result = if (data.isNotEmpty()) {
                JSON.parseObject(data, BatchSaveAsResponse::class.java)
            } else {
                JSON.parseObject(args.toString(), BatchSaveAsResponse::class.java)
            }
            result.toString()
            // code defaults to 0 when it is absent. On this path nothing is sent back to the page.
            QuarkBatchUrlManager.onSaveResult(code, eventId, result)
        } catch (e: Exception) {
            ULog.i(TAG, "onMultiShareLinksSaveResult: ex = $e")
            QuarkBatchUrlManager.onSaveResult(-1, eventId, null)
            fail(callback, e)
        }
    }

    @JvmStatic
    fun openShareDialog(args: JSONObject, callback: JsApiCallback) {
        try {
            val eventId = args.optString("eventId")
            QuarkBatchUrlManager.openMultiShareLinksDialog(eventId).apply {
                args.toString()
                toString()
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, this))
            }
        } catch (e: Exception) {
            ULog.i(TAG, "onOpenMultiShareLinksDialog: ex = $e")
            fail(callback, e)
        }
    }

    @JvmStatic
    fun onSaveReady(args: JSONObject, callback: JsApiCallback) {
        try {
            val lastFailResult = args.optString("result")
            JSONObject().apply {
                put("errorCode", 0)
                args.toString()
                toString()
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, this))
            }
            // The manager is notified only after the page has been answered. The flag is true only
            // when "result" is exactly "1".
            QuarkBatchUrlManager.onSaveReady("1" == lastFailResult)
        } catch (e: Exception) {
            ULog.i(TAG, "onMultiShareLinksSaveReady: ex = $e")
            fail(callback, e)
        }
    }

    @JvmStatic
    fun handleDetailExit(args: JSONObject, callback: JsApiCallback) {
        ULog.i(TAG, "onMultiShareLinksDetailExit: args = $args")
        try {
            val eventId = args.optString("eventId")
            // The manager's return value for this event becomes the reply payload.
            val info = QuarkBatchUrlManager.onDetailExit(eventId)
            callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, info))
        } catch (e: Exception) {
            ULog.i(TAG, "onMultiShareLinksDetailExit: ex = $e")
            fail(callback, e)
        }
    }

    @JvmStatic
    fun updateDetailInfo(args: JSONObject, callback: JsApiCallback) {
        args.toString()
        try {
            val eventId = args.optString("eventId")
            // optJSONObject returns null when "detail" is missing or is not an object, and that
            // null is passed on to the manager.
            val detailInfo = args.optJSONObject("detail")
            QuarkBatchUrlManager.updateDetailInfo(eventId, detailInfo).apply {
                args.toString()
                toString()
                callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, this))
            }
        } catch (e: Exception) {
            ULog.i(TAG, "onMultiShareLinksUpdateDetailInfo: ex = $e")
            fail(callback, e)
        }
    }

    // Reports the failure to the page with errorCode -1 and the exception message
    private fun fail(callback: JsApiCallback, e: Exception) {
        callback.onResult(
            JSApiResult(
                JSApiResult.JsResultStatus.OK,
                JSONObject().apply {
                    put("errorCode", -1)
                    // A null exception message becomes the text "null", because toString on a null
                    // String? returns "null".
                    put("msg", e.message.toString())
                })
        )
    }

    private const val TAG = "QuarkBatchJsapiHelper"
}
