/*
 * Base presenter for a study camera result window. It is its own LifecycleOwner, with its state
 * moved only by the onCreate/onStart/onResume/onPause/onStop/onDestroy calls it receives, and it
 * holds the window and window manager given to attachWindow. It fans events out to the window's
 * background view, top bar, web view and bottom bar, and injects user, signed parameter and CMS
 * data into the result web view. It opens the crop or camera window by sending a MessageBus
 * message carrying a builder filled from resultContext. Every window-dependent call goes through
 * nullable fields, so before attachWindow those calls quietly do nothing.
 */
package com.alrivik.feature.study.result.study.framework.window

import android.graphics.Bitmap
import android.content.Context
import android.util.Pair
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.account.AccountStateJson
import com.alrivik.feature.study.crop.CameraCropController
import com.alrivik.feature.study.crop.CameraCropWindow
import com.alrivik.feature.study.home.tab.CameraSubTabID
import com.alrivik.feature.study.main.StudyWindowController
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.StudyWindowParams
import com.alrivik.feature.study.main.tab.CameraTabConfig
import com.alrivik.feature.study.result.CameraResultState
import com.alrivik.feature.study.result.study.framework.webview.AbsStudyResultWebView
import com.alrivik.feature.study.result.study.framework.window.entity.StudyCommonParamConfig
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.ucweb.common.util.msg.MessageDef
import jsapi.JsApiCallback
import logging.LogLevel
import logging.Logger2
import org.json.JSONObject
import stats.CameraStatsReporter
import urlsign.UrlSigner
import cms.CmsConfig
import messaging.MessageBus
import lifecyclehelper.LifecycleHelper
import base64.trace.CameraTabMapper
import camera.tab.CameraTabRegistry
import cameraparams.CameraParamKeysHolder

/**
 * T is the result state; resultContext supplies the tab id, image data and keyed values through
 * getValue(key, default), and those defaults are what the crop, camera and stats calls below fall
 * back to.
 */
abstract class AbsStudyResultPresenter<T : CameraResultState<*>>(
    val resultContext: T
) : LifecycleOwner {

    /**
     * Stays null until attachWindow, so getContext returns null and finishWindow and dismissWindow
     * do nothing before that call.
     */
    private var windowManager: WindowManager2? = null
    /**
     * Free-form store behind putExtra/getExtra; a repeated key overwrites the earlier value, and
     * everything is dropped in onDestroy.
     */
    private val extras = HashMap<String, Any?>()
    /**
     * Only the on* methods below advance this registry, so a subclass overriding one of them must
     * call super or observers stop receiving events.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Attached in onCreate and detached in onDestroy, matching the registry's create and destroy
     * events.
     */
    private val lifecycleHelper = LifecycleHelper(this)
    private val attachedLiveData = MutableLiveData(false)
    val readyLiveData = MutableLiveData(false)

    private var window: AbsStudyCameraResultWindow? = null

    /**
     * 绑定Window
     */
    fun attachWindow(window: AbsStudyCameraResultWindow, wm: WindowManager2) {
        this.window = window
        this.windowManager = wm
        // postValue may be called from any thread; observers get true on the main thread
        // afterwards, not during this call.
        attachedLiveData.postValue(true)
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    open fun onCreate() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        lifecycleHelper.attach()
    }

    open fun onResume() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    open fun onPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    open fun onDestroy() {
        // ON_DESTROY is dispatched first, so observers still see the extras before they are
        // cleared.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        lifecycleHelper.detach()
        extras.clear()
    }

    open fun onStart() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
    }

    open fun onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    open fun onPageLoaded() {
        // Posted rather than set, so readyLiveData.value may still read false right after this
        // returns.
        readyLiveData.postValue(true)
    }

    /**
     * 获取拍摄结果界面
     */
    protected fun getWindow() = window

    /**
     * 返回当前的相机拍摄结果页所属的window实例
     */
    open fun getCameraWindow(): AbsStudyCameraResultWindow? {
        return window
    }

    protected fun getContext(): Context? = windowManager?.context

    /**
     * 根据JSCallback判断当前回调是否有效
     */
    open fun isValidJsCallbackId(jsCallbackId: Int): Boolean {
        // Falls back to -1 when there is no window or web view; with current id 5, target 5 gives
        // true and target 3 gives false.
        val jsCallbackIdOfCurWebView = window?.currentStudyResultWebView?.getWebView()?.getJsCallBackId() ?: -1
        Logger2.log(
            LogLevel.DEBUG,
            "AbsStudyResultPresenter",
            "isValidJsCallbackId called"
                    + ",curJsCallbackID=" + jsCallbackIdOfCurWebView
                    + ",targetId=" + jsCallbackId
        )
        return jsCallbackIdOfCurWebView == jsCallbackId
    }

    /**
     * 为空时返回新的JSONObject
     */
    open fun ensureJson(jsonObject: JSONObject?): JSONObject {
        return jsonObject ?: JSONObject()
    }


    open fun closeWindow() {
        finishWindow(false)
    }

    /**
     * 关闭结果页
     */
    fun finishWindow(switch: Boolean = false) {
        // Finishes whatever window is on top of the manager, which need not be this presenter's
        // window.
        windowManager?.finishTopWindow(switch)
    }

    /**
     * 处理退回事件
     */
    open fun handleBackPressed() {
        // The stored value must be a Boolean or the cast throws; when absent it defaults to false
        // and only the window is dismissed.
        if (resultContext.getValue(CameraResultState.KEY_BACK_TO_CROP, false) as Boolean) {
            // The window next to this one is treated as the crop page only if it really is a
            // CameraCropWindow; otherwise no pop happens before dismissing.
            val cropWindow = windowManager?.getNextWindow(window)
            if (cropWindow is CameraCropWindow) {
                windowManager?.popToWindow(cropWindow, true)
            }
            dismissWindow()
            // Coming back without having started from the crop page reopens the study camera with
            // animation enabled.
            if (!resultContext.isFromCrop()) {
                openStudyCamera(true)
            }
        } else {
            dismissWindow()
        }
    }

    /**
     * 打开相机裁切页
     */
    open fun openCameraCrop(originImage: Bitmap?) {
        val curImageData = resultContext.imageData
        val cropWindowBuilder: CameraCropController.CameraCropBuilder
        if (curImageData != null) {
            val subTabId = resultContext.getCameraTabID()
            // The request and image-process parameters for the crop page come from a provider
            // picked by the current sub-tab and the qcMode value.
            val requestProvider = CameraSubTabID.getProvider(subTabId, resultContext.getValue(StudyCameraWindowConfig.qcMode, null))
            cropWindowBuilder = CameraCropController.CameraCropBuilder.from(curImageData)
                .withFlag(resultContext.isFromCrop())
                .put(CameraParamKeysHolder.CROP_MODE, "edit")
                .put(StudyCameraWindowConfig.qcMode, resultContext.getValue(StudyCameraWindowConfig.qcMode, null))
                .put(CameraParamKeysHolder.PHOTO_ID, resultContext.getValue(CameraParamKeysHolder.PHOTO_ID, null))
                .put(CameraParamKeysHolder.PAGE_INDEX, curImageData.index)
                .put(CameraParamKeysHolder.SOURCE, resultContext.getValue(CameraParamKeysHolder.SOURCE, null))
                .put(CameraParamKeysHolder.KEY_ENABLE_FLAG, resultContext.getValue(CameraParamKeysHolder.KEY_ENABLE_FLAG, null))
                .put(CameraParamKeysHolder.EXTRA_KEY, resultContext.getValue(CameraParamKeysHolder.EXTRA_KEY, null))
                .withSubTabId(resultContext.getCameraTabID())
                .withRequestParam(requestProvider.buildRequestParam())
                .withImageProcessParam(requestProvider.buildImageProcessParam())
        } else {
            // Without image data the crop page still opens in edit mode, with a null source and
            // only the enable flag set to true.
            cropWindowBuilder = CameraCropController.CameraCropBuilder.from(null)
                .put(CameraParamKeysHolder.CROP_MODE, "edit")
                .withWindowParams(
                    StudyWindowParams.StudyWindowParamsBuilder()
                        .put(StudyWindowParams.KEY_ENABLE_FLAG, true).build()
                )
        }
        // The crop window is not built here; the builder is handed to whoever handles this
        // message.
        MessageBus.get()
            .send(
                MessageDef.MSG_OPEN_CAMERA_CROP_WINDOW, 0, 0, cropWindowBuilder
            )
        // Source defaults to "default" and page index to 0; a stored page index that is not a
        // Number makes the cast throw.
        CameraStatsReporter.report(
            resultContext.getCameraTabID(),
            resultContext.getValue(CameraParamKeysHolder.SOURCE, "default"),
            resultContext.getValue(CameraParamKeysHolder.PHOTO_ID, null),
            "edit",
            resultContext.getValue(StudyCameraWindowConfig.qcMode, null),
            (resultContext.getValue(CameraParamKeysHolder.PAGE_INDEX, 0) as Number).toInt()
        )
    }

    /**
     * 获取CMS数据key列表
     */
    protected open fun getCmsParamKeys(): List<String> {
        // Uses the first config entry whose subTabId equals the current tab; no config, no match,
        // a null list or any thrown error all yield an empty list.
        return try {
            CMSService.getInstance().getDataConfig(
                "study_result_container_common_param_key", StudyCommonParamConfig::class.java
            ).bizDataList?.run {
                this.find {
                    resultContext.getCameraTabID() == it.subTabId
                }
            }?.cmsKeys ?: emptyList()
        } catch (e: Throwable) {
            emptyList()
        }
    }

    /**
     * 打开拍摄框
     */
    fun openStudyCamera(animation: Boolean) {
        // The resolved sub-tab is paired with the main tab under TAB_PAIR so the camera opens on
        // the same tab as this result.
        val sub = CameraTabMapper.resolveSubTab(resultContext.getCameraTabID())
        val windowConfig = StudyCameraWindowConfig.StudyCameraWindowConfigBuilder()
            .withTabConfig(
                CameraTabConfig.Builder().setTabs(CameraTabRegistry.getDefaultTabs()).build()
            )
            .withValue(CameraParamKeysHolder.SOURCE, resultContext.getValue(CameraParamKeysHolder.SOURCE, null))
            .withValue(StudyCameraWindowConfig.qcMode, resultContext.getValue(StudyCameraWindowConfig.qcMode, null))
            .withValue(
                CameraParamKeysHolder.TAB_PAIR, Pair(resultContext.getCameraTabID().tab, sub.subTab)
            ).build()
        // The animation argument is carried as the window's enable flag.
        val windowParams = StudyWindowParams.StudyWindowParamsBuilder()
            .put(StudyWindowParams.KEY_ENABLE_FLAG, animation).build()
        MessageBus.get()
            .send(
                MessageDef.MSG_OPEN_STUDY_CAMERA_WINDOW,
                0,
                0,
                StudyWindowController.OpenWindowRequest(windowConfig, windowParams)
            )
    }

    /**
     * 重载WebView
     */
    fun reloadWebView() {
        window?.studyResultWebView?.getWebView()?.reload()
    }

    /**
     * 发送自定义JS事件
     */
    open fun sendJSEvent(eventName: String, data: JSONObject? = null) {
        window?.studyResultWebView?.sendWebEvent(eventName, data)
    }

    /**
     * 发送WebMessage事件
     */
    open fun sendWebMessage(eventName: String, data: JSONObject?) {
        // The caller's JSONObject is modified in place by adding msg_type, then wrapped: data
        // {"a":1} with name "foo" sends {"data":{"a":1,"msg_type":"foo"}}; null data sends the
        // event with a null payload.
        val eventData = data?.also { subData ->
            subData.put("msg_type", eventName)
        }?.let { newData ->
            JSONObject().also { eventData ->
                eventData.put("data", newData)
            }
        }
        window?.studyResultWebView?.sendWebEvent("QKEVT_OnReceiveMessage", eventData)
    }

    /**
     * 发送全局JS事件
     */
    fun sendGlobalJsEvent(eventName: String, msgAttrs: JSONObject?) {
        // A null msgAttrs is replaced by an empty object, so the receiver always gets both keys.
        MessageBus.get().send(
            MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0,
            hashMapOf<String, Any>("event_name" to eventName, "event_params" to (msgAttrs ?: JSONObject()))
        )
    }

    /**
     * 注入公共JSON数据
     */
    fun injectCommonData(webView: AbsStudyResultWebView, updateParams: JSONObject? = null) {
        // A given updateParams object is filled in place rather than copied.
        val commonData = updateParams ?: JSONObject()
        commonData.put("userInfo", AccountStateJson.buildLoginState(System.currentTimeMillis().toString(), false))
        // Same CMS config as getCmsParamKeys but its ucParamsKeys list; a missing entry or an
        // error falls back to UC_PARAM_KEYS, while an entry with an empty list injects no ucparams
        // at all.
        val ucParamKeys: List<String> = try {
            CMSService.getInstance().getDataConfig(
                "study_result_container_common_param_key", StudyCommonParamConfig::class.java
            ).bizDataList?.run {
                this.find {
                    resultContext.getCameraTabID() == it.subTabId
                }
            }?.ucParamsKeys ?: UC_PARAM_KEYS
        } catch (e: Throwable) {
            UC_PARAM_KEYS
        }
        if (ucParamKeys.isNotEmpty()) {
            commonData.put("ucparams", JSONObject().apply {
                // Each key's value is fetched from UrlSigner.getUcParam, both flags true.
                ucParamKeys.forEach { key -> put(key, UrlSigner.getUcParam(key, true, true)) }
            })
        }
        // CMS values are added only when the current tab's config lists keys; each value is read
        // from CmsConfig.
        val cmsKeys = getCmsParamKeys()
        if (cmsKeys.isNotEmpty()) {
            commonData.put("cms", JSONObject().apply {
                cmsKeys.forEach { key -> put(key, CmsConfig.getValue(true, key)) }
            })
        }
        // Everything goes to the web view as a single app-state entry under one fixed key.
        webView.setAppStateConfig(mapOf("study_container_app_state_inject_info" to commonData))
    }

    /**
     * 发送全局事件
     */
    open fun dispatchEvent(eventName: String, data: JSONObject?) {
        // Delivery order is background view, top bar, web view, bottom bar; any part that is null
        // is skipped.
        window?.studyResultBgView?.dispatchEvent(eventName, data)
        window?.topBar?.postEvent(eventName, data)
        window?.studyResultWebView?.sendWebEvent(eventName, data)
        window?.bottomBar?.dispatchEvent(eventName, data)
    }

    /**
     * An action of one part of the window (its bottom bar, its container) by event name; unless a
     * page handles it itself, it goes to every part like [dispatchEvent].
     */
    open fun notifyEvent(eventName: String, data: JSONObject?) {
        dispatchEvent(eventName, data)
    }

    /**
     * 发送事件并携带回调
     */
    open fun dispatchEventWithCallback(evName: String, data: JSONObject?, callback: JsApiCallback?) {
        // The same callback instance is passed to every non-null part, in the same order as
        // dispatchEvent.
        window?.studyResultBgView?.dispatchEventWithCallback(evName, data, callback)
        window?.topBar?.sendEvent(evName, data, callback)
        window?.studyResultWebView?.onEvent(evName, data, callback)
        window?.bottomBar?.handleEvent(evName, data, callback)
    }

    /**
     * 通知WebView预渲染数据变化
     */
    fun dispatchPreRenderDataChange(webView: WebViewWrapper, url: String, data: JSONObject) {
        // Serialized once and used both in the log line and, unquoted, as a JavaScript object
        // literal inside the script.
        val jsonData = data.toString()
        Logger2.log(
            LogLevel.DEBUG,
            "AbsStudyResultPresenter",
            "preRenderDataChange called" + ",preRenderDataChange,url=" + url + ",json=" + jsonData
        )
        // The URL is turned into a JS string literal with JSONObject.quote; the event is fired on
        // document, also on window.ucweb.window when that exists, and kept in
        // window.prerenderDataChangeEvent.
        webView.evaluateJs(
            "!function(){const datachangeEvent=new CustomEvent('prerenderdatachange',{detail:{url:${JSONObject.quote(url)},timestamp:${System.currentTimeMillis()},data:$jsonData}});document.dispatchEvent(datachangeEvent),window.ucweb&&window.ucweb.window.dispatchEvent(datachangeEvent);"
                    + "window.prerenderDataChangeEvent=datachangeEvent}();",
            null,
        )
    }

    /**
     * 关闭当前窗口
     */
    fun dismissWindow() {
        // If this window is on top it is finished; otherwise the manager is popped to the current
        // top window, which may be null.
        val curWindow = windowManager?.getCurrentWindow()
        if (curWindow != null && curWindow == window) {
            windowManager?.finishTopWindow(false)
        } else {
            windowManager?.popToWindow(curWindow, false)
        }
    }

    fun putExtra(key: String, data: Any?) {
        extras[key] = data
    }

    fun getExtra(key: String): Any? {
        return extras[key]
    }

    /**
     * Name of the concrete presenter, supplied by each subclass.
     */
    abstract fun getName(): String

    companion object {
        const val DEFAULT_FLAG = 0
        /**
         * Default keys for the ucparams block, used when the CMS config gives no list for the
         * current tab.
         */
        private val UC_PARAM_KEYS = listOf(
            "pr",
            "fr",
            "ve",
            "lo",
            "ut",
            "kp"
        )
    }
}
