/*
 * Builds the URL of the OCR edit web page from the opening EditResultInfo, shows a loading flow
 * while the page loads and passes events between the page and CyleRioViewModel. openEditPage posts
 * openOcrWebPage to ThreadManager. That method starts the loading animation, sends the URL with
 * LOAD_URL and binds the page's JS callback id to the AccountSwitchJsApi bridge. The bridge calls
 * back through the AccountSwitchCallback methods. An edit result is posted into the view model,
 * and pendingTask is then scheduled 300 ms later, or run sooner if editFinishSignal changes first.
 * release drops the bridge, the pending task and the observer.
 */
package imageocr.jsapi

import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.Observer
import app.stats.BaseMetaCache
import imageedit.PageData
import com.bririlin.browser.R
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.study.edit.CyleRioViewModel
import com.alrivik.feature.study.edit.PaperWebLoadingFlow
import com.alrivik.feature.study.edit.imageocr.h5.TimeoutRunnable
import com.alrivik.feature.study.edit.webloading.WebLoadingFlow
import com.alrivik.feature.study.edit.webloading.WebLoadingManager
import com.alrivik.feature.study.edit.webloading.WebLoadingView
import com.alrivik.feature.study.imageocr.popmenu.OCRPopLayerManager
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.model.SettingFlags
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject
import urlparams.ReaderUrlParams
import messaging.MessageBus

/**
 * Opens the image OCR edit web page and passes events between it and the paper edit view model.
 */
class OcrEditWebHandler(
    private val editViewModel: CyleRioViewModel,
    private val webLoadingManager: WebLoadingManager,
    openParam: EditResultInfo,
    private val windowManager: WindowManager2,
    private val targetId: String?
) : AccountSwitchCallback {

    private val openParam = openParam

    /**
     * Built with this handler during construction, so the bridge can reach the
     * AccountSwitchCallback overrides below once the page calls it.
     */
    private val jsBridge = AccountSwitchJsApi(this)

    private class BackPressHandler(private val flow: PaperWebLoadingFlow) :
        WebLoadingFlow.BackPressCallback {
        // Returning true consumes the back press, and the loading flow is reported as failed
        // through onError.
        override fun onBackPressed(): Boolean {
            flow.onError()
            return true
        }
    }

    /**
     * Undoes what the other methods set up. The observer is removed on the UI thread, the same
     * thread observeEditResult registers it on.
     */
    fun release() {
        webLoadingManager.release()
        jsBridge.release()
        ThreadManager.removeRunnable(pendingTask)
        ThreadManager.runOnUiThread { editViewModel.editFinishSignal().removeObserver(resultObserver) }
    }

    /**
     * Dismisses any OCR pop-up content first, then builds and opens the page off this call through
     * ThreadManager.
     */
    fun openEditPage() {
        OCRPopLayerManager.getInstance().dismissContentView()
        ThreadManager.post(2) { this.openOcrWebPage() }
        if (!TextUtils.isEmpty(targetId) && targetId != null) {
            // Passes whether the opening click carried a position: clickX is -1 gives false, 0 or
            // more gives true.
            BaseMetaCache.obtain(targetId).start(openParam.clickX >= 0)
        }
    }

    // Removes itself after the first change, then runs the pending task right away
    private val resultObserver = object : Observer<Any?> {
        // The observer removes itself and cancels the delayed post before running the task, so one
        // signal runs pendingTask once.
        override fun onChanged(value: Any?) {
            editViewModel.editFinishSignal().removeObserver(this)
            ThreadManager.removeRunnable(pendingTask)
            pendingTask.run()
        }
    }

    private fun observeEditResult() {
        editViewModel.editFinishSignal().observeForever(resultObserver)
    }

    /**
     * The same Runnable instance is posted, removed and run in several places, which is what lets
     * removeRunnable cancel an earlier post.
     */
    private val pendingTask: Runnable = readingdata(this)

    private fun openOcrWebPage() {
        //-----------------------------------------开始动画begin-----------------------------------------------------
        val loadingFlow = PaperWebLoadingFlow()
        loadingFlow.extras().put("progress_text", ResourceUtil.getString(R.string.CameraJsapiPhotoExportHandler_83fb294d))
        loadingFlow.extras().put("loading_view_style", WebLoadingView.Style.IMAGEOCR_WEB)
        loadingFlow.extras().put("callback", BackPressHandler(loadingFlow))
        webLoadingManager.startLoading(loadingFlow)
        //-----------------------------------------开始动画end-----------------------------------------------------

        val imageOcrUrl = CMSService.getInstance().getParamConfig("cms_imageocr_web_url", imageOcrWebUrl)
        // A negative clickX selects the tool-edit URL from CMS; otherwise the image OCR URL is
        // used. Both fall back to the built-in defaults when CMS has no value.
        val baseUrl: String? = if (openParam.clickX < 0) {
            val defaultUrl = "https://vt.editor.example/blm/img-alg-editor-1091/index?" +
                "uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3A" +
                "IMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE%400%7COPT%3A" +
                "W_PAGE_REFRESH%400%7COPT%3Aqk_long_clk%400&webCompass=true&compass_params=prerender:1&" +
                "entry=PDFedit"
            CMSService.getInstance().getParamConfig("cms_tool_edit_imageocr_web_url", defaultUrl)
        } else {
            imageOcrUrl
        }

        val imgParam = "&img_url=${Uri.encode(openParam.imageUrl)}" + "&img_id=${openParam.imageId}"
        val imgPosParam = openParam.imageRect?.let {
            "&img_pos=" + Uri.encode("${it.left},${it.top},${it.right},${it.bottom}")
        } ?: ""

        // Click position, session and action ids are sent only when hasClickData is set. Otherwise
        // the page gets has_click_data=false.
        val clickParams = if (openParam.hasClickData) {
            "&has_click_data=true&click_pos=${Uri.encode("${openParam.clickX},${openParam.clickY}")}" +
            "&session_id=${openParam.sessionId}&action_id=${openParam.actionId}"
        } else {
            "&has_click_data=false"
        }

        var openUrl = baseUrl + imgParam + imgPosParam + clickParams

        // The default URLs end with entry=PDFedit, which becomes entry=camera here. A CMS URL
        // without entry gets entry=camera appended.
        openUrl = if (URLUtil.hasParam(openUrl, "entry")) {
            URLUtil.replaceParam(openUrl, "entry", "camera")
        } else {
            URLUtil.addParam(openUrl, "entry", "camera", true)
        }

        val cameraWordUrlHost = SettingFlags.getString("camera_word_url_host", "")
        if (!TextUtils.isEmpty(cameraWordUrlHost)) {
            val urlHost = URLUtil.getHost(openUrl)
            openUrl = openUrl.replaceFirst("http://$urlHost".toRegex(), cameraWordUrlHost)
            openUrl = openUrl.replaceFirst("https://$urlHost".toRegex(), cameraWordUrlHost)
        }

        openUrl = URLUtil.addParam(openUrl, "page_version", "v2", true)

        if (!TextUtils.isEmpty(openUrl)) {
            val params = ReaderUrlParams.parseParams(openUrl) as HashMap<String, String>
            // The two animation keys go into the window params, not the URL.
            params["W_ENTER_ANI"] = "0"
            params["W_EXIT_ANI"] = "0"

            MessageBus.getInstance().sendMessage(
                MessageDef.LOAD_URL, 0, 0,
                WebWindowParams().apply {
                    extraTag = "camera"
                    // The full URL doubles as the tab id.
                    tabId = openUrl
                    extraParams = params
                    needRestore = false
                    isBookmarked = true
                    webViewCallback = { webViewWrapper ->
                        if (webViewWrapper != null) {
                            // Without this binding, sendEvent in onClickResponse and
                            // notifyEditResultFinish has no page callback to target.
                            this@OcrEditWebHandler.jsBridge.bindCallbackId(webViewWrapper.getJsCallBackId())
                        }
                    }
                }
            )
        }

        // Posted whether or not the page loads, 10 seconds after the request, with this loading
        // flow and window manager.
        ThreadManager.postDelayed(ThreadManager.THREAD_UI, TimeoutRunnable(loadingFlow, windowManager), 10000L)
    }

    /**
     * Called when loading is canceled. The page is treated as drawn, and the timing entry for
     * targetId is finished.
     */
    override fun onLoadingCanceled() {
        // Only a PaperWebLoadingFlow is told its content was drawn.
        if (webLoadingManager.currentFlow() is PaperWebLoadingFlow) {
            (webLoadingManager.currentFlow() as PaperWebLoadingFlow).onContentDraw()
        }
        if (!TextUtils.isEmpty(targetId) && targetId != null) {
            BaseMetaCache.obtain(targetId).finish(false, true)
        }
    }

    override fun onEditResultReceived(imgCacheId: String?, result: String?) {
        // An empty or null id or result is ignored, and nothing is posted or scheduled.
        if (imgCacheId != null && result != null && imgCacheId.isNotEmpty() && result.isNotEmpty()) {
            val pageData = PageData().apply {
                this.imgCacheId = imgCacheId
                this.result = result
            }
            // postValue delivers the page data to observers later, on the main thread, not during
            // this call.
            editViewModel.ocrPageData().postValue(pageData)

            ThreadManager.runOnUiThread { this.observeEditResult() }
            ThreadManager.removeRunnable(pendingTask)
            // Removing first keeps a repeated result from queuing a second run. Each new result
            // restarts the 300 ms wait.
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, pendingTask, 300L)
        }
    }

    /**
     * Sends the stored click response data to the page as an event. A failure while building or
     * sending the JSON is swallowed, and the click is still marked as responded.
     */
    override fun onClickResponse() {
        val msg = JSONObject()
        try {
            msg.put("evtName", "toWeb-imgOCREdit-sendClickResponse")
            msg.put("data", openParam.clickResponseData)

            jsBridge.sendEvent(msg)
        } catch (e: Exception) {
            // ignored
        }

        if (!TextUtils.isEmpty(targetId) && targetId != null) {
            BaseMetaCache.obtain(targetId).markClickResponded()
        }
    }

    companion object {
        private val imageOcrWebUrl = (
            "https://vt.editor.example/blm/img-alg-editor-1091/index?" +
            "uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3A" +
            "SAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7" +
            "COPT%3AS_BAR_MODE%400%7COPT%3AW_PAGE_REFRESH%400%7C" +
            "OPT%3Aqk_long_clk%400" +
            "&webCompass=true&compass_params=prerender:1&" +
            "entry=PDFedit"
        )
    }

    /**
     * Sends the finish event with the imgCacheId of the page data currently held by the view
     * model. If no data is held, the event goes out without an id.
     */
    fun notifyEditResultFinish() {
        val msg = JSONObject()
        try {
            msg.put("evtName", "toWeb-imgOCREdit-editResultHandleFinish")
            val pageData = editViewModel.ocrPageData().value
            if (pageData != null) {
                msg.put("imgCacheId", pageData.imgCacheId)
            }

            jsBridge.sendEvent(msg)
        } catch (e: Exception) {
            // ignored
        }
    }

}
