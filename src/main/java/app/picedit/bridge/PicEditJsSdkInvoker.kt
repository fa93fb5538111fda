/*
 * Connects a picture-edit web page to native code through the JS SDK. Incoming base.postmessage
 * calls that match this instance's sdkId are routed by evtName to the constructor callbacks or the
 * LiveData. Outbound pushes are posted through ThreadManager to companion helpers. Each helper
 * builds a JSONObject with evtName and data, then sends it as QKEVT_OnReceiveMessage. Box-info and
 * text-info responses wait in pendingMessages until the page-ready event sets jsReady and flushes
 * them, and lastImageUrl and lastClickUrl stop repeated successful responses.
 */
package app.picedit.bridge

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import imageedit.PageData

import com.alibaba.fastjson.JSON
import com.uc.base.jssdk.JsSdkBridge
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.study.edit.imageocr.BookInfoTask
import com.alrivik.feature.study.imageocr.viewmodel.GetAllBoxResponseData
import com.alrivik.feature.study.imageocr.viewmodel.GetTextResponseData
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.ucweb.common.util.thread.ThreadManager

import jsbridge.JsCallback

import imageocr.jsapi.EditResultInfo

import liveevent.ClickCallback

import org.json.JSONException
import org.json.JSONObject

/**
 * Every callback and the LiveData are nullable; when one is null, that event's native effect is
 * skipped.
 */
class PicEditJsSdkInvoker(
    private val sdkId: Int,
    private val editResultCallback: ClickCallback<PageData>?,
    private val pageReadyCallback: ClickCallback<Boolean>?,
    private val hideOriginCallback: ClickCallback<Boolean>?,
    private val showOriginCallback: ClickCallback<String>?,
    private val pdfEditLiveData: MutableLiveData<Boolean>?
) : JsCallback {
    private val logTag = "PicEditJsSdkInvoker"

    /**
     * Set only in flushPendingMessages and never reset, so after the page is ready, later
     * responses are sent directly.
     */
    private var jsReady = false
    /**
     * Empty URLs are never compared, so the first successful box response with a non-empty URL
     * always passes the repeat check.
     */
    private var lastImageUrl: String? = ""
    private var lastClickUrl = ""

    // Messages queued until the page reports it is ready
    private val pendingMessages = mutableListOf<JSONObject>()

    /**
     * Generic invoke and command paths are not handled here; returning false reports them as
     * unhandled.
     */
    override fun onInvoke(
        id: Int,
        modules: String?,
        method: String?,
        arg1: String?,
        arg2: String?,
        args: Array<out String>?,
        callbackId: String?
    ): Boolean {
        return false
    }

    override fun onJsCommand(id: Int, cmd: String?, arg1: String?, args: Array<out String>?): Boolean {
        return false
    }

    override fun onSdkInvoke(id: Int, module: String?, action: String?, arg1: String?, arg2: String?, callbackId: String?): Boolean {
        // Calls addressed to another bridge instance are ignored.
        if (sdkId != id) {
            return false
        }
        // Only base.postmessage is handled; arg1 must be a JSON string whose data object carries
        // evtName.
        if (TextUtils.equals("base.postmessage", action)) {
            if ((arg1 ?: "").isEmpty()) {
                return false
            }
            // Returns true for any message that parses, including unknown event names; a missing
            // data object or evtName throws and yields false.
            return try {
                val data = JSONObject(arg1).getJSONObject("data")
                val evtName = data.getString("evtName")
                ULog.i("WholeOcrMgr", "Receive event $evtName,biz is ${data.optString("biz", "")}")
                if (TextUtils.equals(evtName, "hide-origin-pic-webview")) {
                    hideOriginCallback?.onClick(true)
                } else if (TextUtils.equals(evtName, "show-origin-pic-webview")) {
                    showOriginCallback?.onClick("")
                } else if (TextUtils.equals(evtName, "is-pdf-edit-action")) {
                    val isEdit = data.optBoolean("isEdit", false)
                    pdfEditLiveData?.postValue(isEdit)
                } else if (TextUtils.equals(evtName, "toNative-imgOCREdit-pageReady")) {
                    pageReadyCallback?.onClick(true)
                    // The flush is posted rather than run inline, so it is deferred through
                    // ThreadManager like the push methods that fill the queue.
                    ThreadManager.post { flushPendingMessages(this) }
                } else if (TextUtils.equals(evtName, "toNative-imgOCREdit-editResult")) {
                    handleEditResult(data)
                }
                true
            } catch (e: Throwable) {
                false
            }
        }
        return false
    }

    /**
     * optString turns missing fields into empty strings, so PageData does not receive null here.
     */
    private fun handleEditResult(data: JSONObject) {
        val imgCacheId = data.optString("imgCacheId")
        val imgUrl = data.optString("imgUrl")
        editResultCallback?.onClick(PageData().apply {
            this.imgCacheId = imgCacheId
            this.imgUrl = imgUrl
        })
    }

    fun handleImageClick(webview: WebViewWrapper, param: EditResultInfo) {
        // The time is taken before posting, so click_time reflects the call rather than when the
        // posted task runs.
        val now = System.currentTimeMillis()
        ThreadManager.post {
            sendClickImageEvent(param, now, this, webview)
        }
    }


    fun handleFullscreenExit(webview: WebViewWrapper) {
        ThreadManager.post {
            sendFullscreenExitEvent(webview)
        }
    }

    fun pushAllBoxInfo(webview: WebViewWrapper, allBoxInfo: GetAllBoxResponseData) {
        ThreadManager.post {
            sendAllBoxInfoResponse(allBoxInfo, this, webview)
        }
    }

    fun pushTextInfo(webview: WebViewWrapper, getTextInfo: GetTextResponseData) {
        ThreadManager.post {
            sendTextInfoResponse(getTextInfo, this, webview)
        }
    }

    fun pushEditExit(webview: WebViewWrapper) {
        ThreadManager.post {
            sendEditExitEvent(webview)
        }
    }

    companion object {
        /**
         * Sent at once, with no jsReady check or queueing. img_pos is left out when imgPos is
         * null, and positions are comma-joined, e.g. left 10, top 20, right 110, bottom 220
         * becomes "10,20,110,220".
         */
        private fun sendClickImageEvent(result: EditResultInfo, now: Long, invoker: PicEditJsSdkInvoker, wrapper: WebViewWrapper) {
            val script = JSONObject().apply {
                putOpt("evtName", "response-click-image")
                val data = JSONObject().also { data ->
                    data.putOpt("img_url", result.imgUrl)
                    data.putOpt("cache_id", result.cacheId)
                    result.imgPos?.let { imgPos ->
                        data.putOpt(
                            "img_pos",
                            "${imgPos.left},${imgPos.top},${imgPos.right},${imgPos.bottom}"
                        )
                    }
                    data.putOpt("click_pos", "${result.clickX},${result.clickY}")
                    data.putOpt("click_time", now)
                }
                putOpt("data", data)
            }
            script.toString()

            JsSdkBridge.getInstance()
                .sendEvent(wrapper.jsCallBackId, "QKEVT_OnReceiveMessage", script)
        }

        private fun sendFullscreenExitEvent(wrapper: WebViewWrapper) {
            try {
                val script = JSONObject().apply {
                    putOpt("evtName", "response-edit-origin-pic-exit-fullscreen")
                }
                JsSdkBridge.getInstance()
                    .sendEvent(wrapper.jsCallBackId, "QKEVT_OnReceiveMessage", script)
            } catch (e: JSONException) {
                // ignore
            }
        }

        private fun sendAllBoxInfoResponse(allBoxInfo: GetAllBoxResponseData, invoker: PicEditJsSdkInvoker, wrapper: WebViewWrapper) {
            // Repeat suppression applies only to successful responses with a URL. A repeat of the
            // last URL is dropped without sending or queueing, while failures always pass and
            // leave lastImageUrl unchanged. E.g. success "a" is sent, then success "a" is dropped,
            // then failure "a" is sent.
            if (allBoxInfo.isSuccess && !TextUtils.isEmpty(allBoxInfo.imageUrl)) {
                if (TextUtils.equals(invoker.lastImageUrl, allBoxInfo.imageUrl)) {
                    return
                }
                invoker.lastImageUrl = allBoxInfo.imageUrl
            }
            // fastjson turns the response bean into a JSON tree that is placed under data.
            val data = JSON.toJSON(allBoxInfo)
            try {
                val script = JSONObject().apply {
                    putOpt("evtName", "response-all-box-info")
                    putOpt("data", data)
                }
                // Before the page is ready, the message is held in pendingMessages instead of
                // being sent.
                if (invoker.jsReady) {
                    script.toString()

                    JsSdkBridge.getInstance()
                        .sendEvent(wrapper.jsCallBackId, "QKEVT_OnReceiveMessage", script)
                } else {
                    script.toString()
                    invoker.pendingMessages.add(script)
                }
            } catch (e: JSONException) {
                // ignore
            }
        }

        private fun sendTextInfoResponse(getTextInfo: GetTextResponseData, invoker: PicEditJsSdkInvoker, wrapper: WebViewWrapper) {
            // Same repeat suppression as box info, but a new click URL is also passed to
            // BookInfoTask before the response is sent or queued.
            if (getTextInfo.isSuccess && !TextUtils.isEmpty(getTextInfo.clickUrl)) {
                if (TextUtils.equals(invoker.lastClickUrl, getTextInfo.clickUrl)) {
                    return
                }
                invoker.lastClickUrl = getTextInfo.clickUrl
                BookInfoTask.getInstance().handleClickUrl(getTextInfo.clickUrl)
            }
            val data = JSON.toJSON(getTextInfo)
            try {
                val script = JSONObject().apply {
                    putOpt("evtName", "response-get-text-info")
                    putOpt("data", data)
                }
                if (invoker.jsReady) {
                    script.toString()

                    JsSdkBridge.getInstance()
                        .sendEvent(wrapper.jsCallBackId, "QKEVT_OnReceiveMessage", script)
                } else {
                    script.toString()
                    invoker.pendingMessages.add(script)
                }
            } catch (e: JSONException) {
                // ignore
            }
        }

        /**
         * Marks the page ready first so later pushes skip the queue. It then sends the queued
         * messages in arrival order, addressed by the invoker's sdkId rather than a wrapper's
         * jsCallBackId, and empties the queue.
         */
        private fun flushPendingMessages(invoker: PicEditJsSdkInvoker) {
            invoker.jsReady = true
            if (invoker.pendingMessages.isNotEmpty()) {
                for (message in invoker.pendingMessages) {
                    message.toString()
                    JsSdkBridge.getInstance()
                        .sendEvent(invoker.sdkId, "QKEVT_OnReceiveMessage", message)
                }
                invoker.pendingMessages.clear()
            }
        }

        /**
         * Like the fullscreen exit event, this carries only evtName and is sent whether or not the
         * page is ready.
         */
        private fun sendEditExitEvent(wrapper: WebViewWrapper) {
            try {
                val evtData = JSONObject().apply {
                    putOpt("evtName", "response-edit-origin-pic-exit")
                }
                JsSdkBridge.getInstance()
                    .sendEvent(wrapper.jsCallBackId, "QKEVT_OnReceiveMessage", evtData)
            } catch (e: JSONException) {
                // ignore
            }
        }
    }
}
