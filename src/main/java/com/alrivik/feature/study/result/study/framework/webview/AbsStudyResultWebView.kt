/*
 * A white card view hosts a web view that is created on first use, with an optional top banner and
 * a state overlay for loading, error and success. loadUrl stamps a start time and shows loading.
 * It then reuses the existing web view, or launches a main-thread coroutine that waits for any
 * earlier creation, builds the view through the subclass's initWebView, injects the common params
 * and loads. Web view callbacks update the overlay, forward to the registered listener and fill
 * mTraceParam with timings. onDestroy reports those timings once, then releases app states and
 * tears everything down.
 */
package com.alrivik.feature.study.result.study.framework.webview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.uc.webview.export.WebView
import com.alrivik.feature.study.home.tab.CameraSubTabID
import com.alrivik.feature.study.result.study.framework.webview.stateview.WebViewLoadState
import com.alrivik.feature.study.result.study.framework.webview.stateview.WebViewStateLayout
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.popwebview.PopLayerContent
import com.alrivik.ui.resource.ResourceUtil
import touch.TouchInterceptor
import jsapi.JsApiCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import webview.inject.StateInjector
import webview.listener.StudyResultWebViewListener
import webview.listener.StudyResultWebViewWrapper
import camera.trace.StudyStatHelper
import logging.Logger
import app.log.FallbackDelegatingLogger
import dimen.DimenUtil
import util.ViewUtils
import resultstat.ResultStatsCollector
import topicstat.TopicReporter
import appstate.EventBusHolder
import org.json.JSONObject
import java.util.HashMap

/**
 * As a DefaultLifecycleObserver it registers with the event bus in onCreate and reports, releases
 * and destroys in onDestroy, so that cleanup runs only when an owner's lifecycle drives it.
 */
abstract class AbsStudyResultWebView(
    context: Context,
    studyResultPresenter: AbsStudyResultPresenter<*>
) : FrameLayout(context), TouchInterceptor, DefaultLifecycleObserver, EventBusHolder.Subscriber,
    PopLayerContent {

    companion object {
        /**
         * Listener param key: when it maps to Boolean true, loadUrlInner returns before loading
         * the URL.
         */
        private const val PARAMS_SWITCH_NOT_LOAD_URL = "notLoadUrl"
        private const val TAG = "AbsStudyResultWebView"
    }

    var presenter: AbsStudyResultPresenter<*> = studyResultPresenter
    /**
     * Stays null until initWebView completes inside the init coroutine; destroy releases it and
     * sets it back to null.
     */
    protected var mWebView: WebViewWrapper? = null
    private var stateLayout: WebViewStateLayout
    protected var mDefaultWebViewCallback: StudyResultWebViewWrapper? = null
    /**
     * The default returns null, which leaves mWebView null. Every later loadUrl then launches
     * another creation attempt, and injection and loading do nothing.
     */
    protected open suspend fun initWebView(appBarOffsetListener: AppBarOffsetListener?): WebViewWrapper? = null
    private var eventListener: StudyResultWebViewListener? = null
    /**
     * Filled by setAppStateConfig, where a repeated key overwrites the old value. The whole map is
     * handed to the injector on each load, its keys drive releaseAppStates, and destroy clears it.
     */
    protected val mAppStateConfig = HashMap<String, JSONObject>()
    protected val mCommonParamInjector = StateInjector()
    /**
     * SupervisorJob keeps one failed child from cancelling the scope. Because destroy only cancels
     * children, the scope can still launch afterwards.
     */
    protected val mScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Latest creation job; each new one joins the previous one before deciding whether to build a
     * view.
     */
    private var mInitJob: Job? = null
    private val statsCollector = ResultStatsCollector()
    protected var mWebViewContainer = FrameLayout(context)

    init {
        val bannerView = ImageView(context)
        // A missing or non-Boolean extra counts as true, here and for showBanner.
        val bgRoundCorner = this.presenter.getExtra("bgRoundCorner") as? Boolean ?: true
        if (bgRoundCorner) {
            background = createTopRoundDrawable(Color.WHITE)
        } else {
            setBackgroundColor(Color.WHITE)
        }
        val showBanner = this.presenter.getExtra("showBanner") as? Boolean ?: true
        if (showBanner) {
            bannerView.setImageDrawable(ResourceUtil.getDrawable("result_view_banner.png", 320))
            addView(
                bannerView,
                LayoutParams(DimenUtil.dpToPx(28.0f), DimenUtil.dpToPx(4.0f)).apply {
                    topMargin = DimenUtil.dpToPx(8.0f)
                    gravity = Gravity.CENTER_HORIZONTAL
                })
        }
        // With rounded corners the content starts 20dp down, matching the corner radius and
        // clearing the banner, which ends at 8dp + 4dp = 12dp.
        addView(mWebViewContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            if (bgRoundCorner) {
                topMargin = ViewUtils.dpToPx(20)
            }
        })
        // Added last, so the overlay is drawn above the web view container.
        stateLayout = WebViewStateLayout(context, this.presenter)
        addView(stateLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            if (bgRoundCorner) {
                topMargin = ViewUtils.dpToPx(20)
            }
        })
    }

    // White card background with only the top corners rounded
    private fun createTopRoundDrawable(color: Int): Drawable {
        // RoundRectShape takes four corners as x/y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so only the first two corners get the 20dp radius.
        val radius = DimenUtil.dpToPx(20.0f).toFloat()
        val shape = RoundRectShape(
            floatArrayOf(radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f), null, null
        )
        val drawable = ShapeDrawable(shape)
        drawable.paint.color = color
        drawable.paint.isAntiAlias = true
        return drawable
    }

    open fun showLoading() {
        // Clears stats collected for an earlier load before a new one starts.
        statsCollector.reset()
        stateLayout.setState(WebViewLoadState.LOADING)
    }

    protected open fun getTopBarHeight(): Int = 0

    override fun getScrollY(event: MotionEvent?): Int = getWebView()?.pageScrollY ?: 0

    override fun getContentWebView(): WebViewWrapper? = null
    /**
     * Always reports ready, whether or not a web view exists yet.
     */
    override fun isWebViewReady(): Boolean = true
    override fun getContentView(): View = this

    override fun onAppStateKey(appStateKey: String) {}
    override fun destroy() {
        // Cancelling first stops a pending creation coroutine at its next suspension point, before
        // the view it may be building is released below.
        mScope.coroutineContext.cancelChildren()
        mInitJob = null
        mAppStateConfig.clear()
        // Pairs with the register call in onCreate.
        EventBusHolder.instance().unregister(this)
        mDefaultWebViewCallback?.clearWebView()
        mDefaultWebViewCallback = null
        mWebView?.release()
        mWebView = null
    }

    override fun resetScrollY() {
        getWebView()?.browserWebView?.scrollY = 0
    }

    open fun getWebView(): WebViewWrapper? = mWebView

    open fun getWebViewTop(): Int = getWebView()?.top ?: 0

    protected fun getSessionId(): String? = presenter.resultContext.getSessionId()

    protected fun getSubTab(): CameraSubTabID? = presenter.resultContext.getCameraTabID()

    fun setAppStateConfig(appStateConfig: Map<String, JSONObject>) {
        // Merges rather than replaces, so keys set earlier stay unless overwritten.
        mAppStateConfig.putAll(appStateConfig)
    }

    protected var mStartLoadUrlStamp = 0L

    /**
     * Each call opens a new injector session over the full config; nothing happens while the web
     * view is null.
     */
    protected open fun injectCommonParams(url: String) {
        mWebView?.let {
            val extraParams = mAppStateConfig
            mCommonParamInjector.newSession(extraParams).injectWrapper(it, url)
        }
    }

    open fun loadUrl(url: String, appBarOffsetListener: AppBarOffsetListener?) {
        // Baseline for the later T0 and render timings.
        mStartLoadUrlStamp = System.currentTimeMillis()
        showLoading()
        Logger.log(FallbackDelegatingLogger.DEFAULT, TAG, "loadUrl called,mWebView=$mWebView")
        if (mWebView == null) {
            // Example: two calls arrive before creation finishes. Call one starts job A. Call two
            // captures A and starts B, which joins A, finds mWebView set, and only injects and
            // loads the second URL.
            val pendingInit = mInitJob
            mInitJob = mScope.launch {
                // A creation still running from an earlier call is awaited, so only one web view
                // is made.
                pendingInit?.join()
                if (mWebView != null) {
                    injectCommonParams(url)
                    loadUrlInner(url, appBarOffsetListener)
                    return@launch
                }
                val st = System.currentTimeMillis()
                mWebView = initWebView(appBarOffsetListener)
                injectCommonParams(url)
                // Measures only initWebView, not injection or loading.
                reportWebContainerCreate(System.currentTimeMillis() - st)
                onWebContainerReady()
                loadUrlInner(url, appBarOffsetListener)
            }
        } else {
            injectCommonParams(url)
            loadUrlInner(url, appBarOffsetListener)
        }
    }

    protected fun loadUrlInner(url: String, appBarOffsetListener: AppBarOffsetListener?) {
        var notLoadUrl = false
        // Only a Boolean value counts; a missing or non-Boolean value leaves loading on. When the
        // load is skipped, the overlay keeps the LOADING state set earlier.
        val e = appBarOffsetListener?.getParams()?.get(PARAMS_SWITCH_NOT_LOAD_URL)
        if (e != null && e is Boolean)
            notLoadUrl = e

        Logger.log(FallbackDelegatingLogger.DEFAULT, TAG, "loadUrlInner called,notLoadUrl=$notLoadUrl")
        if (notLoadUrl) return

        mWebView?.loadUrl(url)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        EventBusHolder.instance().register(this)
        Logger.log(FallbackDelegatingLogger.DEFAULT, TAG, "onCreate called")
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        Logger.log(FallbackDelegatingLogger.DEFAULT, TAG, "onStart called")
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        Logger.log(FallbackDelegatingLogger.DEFAULT, TAG, "onResume called")
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        Logger.log(FallbackDelegatingLogger.DEFAULT, TAG, "onPause called")
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        Logger.log(FallbackDelegatingLogger.DEFAULT, TAG, "onStop called")
    }

    protected val mTraceParam = HashMap<String, String>()
    /**
     * mTraceParam gathers indavg_0 to indavg_3 and dim_3 from the page callbacks and is sent once
     * here as WebPageLoad.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        Logger.log(FallbackDelegatingLogger.DEFAULT, TAG, "onDestroy called")
        // Must run before destroy, which clears mAppStateConfig, whose keys say which states to
        // drop.
        releaseAppStates()
        val page = presenter.getName()
        if (!TextUtils.isEmpty(page)) {
            // An empty string stands in when there is no sub tab.
            mTraceParam["dim_0"] = (getSubTab()?.subTab) ?: ""
            StudyStatHelper.track("WebPageLoad", getSessionId(), page, mTraceParam)
        }
        destroy()
    }

    protected fun reportWebContainerCreate(costTime: Long) {
        val pageName = presenter.getName()
        if (!TextUtils.isEmpty(pageName)) {
            val params = mapOf(
                "dim_0" to ((getSubTab()?.subTab) ?: ""),
                "indavg_0" to (costTime.toString())
            )
            StudyStatHelper.track("WebContainerCreate", getSessionId(), pageName, params)
        }
    }

    /**
     * Routed through the open getter so subclasses can override the id without touching this
     * override.
     */
    override fun getJSDispatcherID(): Int {
        return getJsCallbackId()
    }

    open fun getJsCallbackId(): Int {
        return mJsCallbackId
    }

    abstract val mJsCallbackId: Int

    open fun onPageFinished(view: WebView?, url: String?) {
        Logger.log(FallbackDelegatingLogger.DEFAULT, TAG, "onPageFinished called")
        eventListener?.onPageFinished(view, url)
    }

    open fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        Logger.log(
            FallbackDelegatingLogger.DEFAULT, TAG,
            "onReceivedError called,errorCode=$errorCode,desc=$description,url=$failingUrl"
        )
        val params = HashMap<String, String?>()
        params["errorCode"] = errorCode.toString()
        params["error_description"] = description
        params["failing_url"] = failingUrl
        params["msg"] = "web_load_error"
        params["sub_tab"] = getSubTab()?.subTab
        TopicReporter.report(false, params)

        eventListener?.onReceivedError(view, errorCode, description, failingUrl)
        // The error overlay is set after the report and the listener call.
        stateLayout.setState(WebViewLoadState.ERROR)
    }

    open fun onOverscroll(deltaX: Int, deltaY: Int) {
        Logger.log(FallbackDelegatingLogger.DEFAULT, TAG, "didOverscroll called")
        eventListener?.didOverscroll(deltaX, deltaY)
    }

    // Kernel callbacks of the web view wrappers, under the names they call
    fun didOverscroll(deltaX: Int, deltaY: Int) = onOverscroll(deltaX, deltaY)
    fun onLoadStart() = showLoading()
    fun onLoadStop() = onPageT0Finished()
    fun onWebResume() = onWebContainerReady()
    fun onWebPause() = onPaused()

    open fun onWebViewEvent(view: WebView?, eventType: Int, data: Any?) {
        Logger.log(FallbackDelegatingLogger.DEFAULT, TAG, "onWebViewEvent called,type=$eventType,data=$data")
        // Recorded through the static ResultStatsCollector call, not the per-view statsCollector
        // that showLoading resets.
        ResultStatsCollector.recordWebViewEvent(eventType, data)
        eventListener?.onWebViewEvent(view, eventType, data)
    }

    open fun onWebContainerReady() {
        Logger.log(FallbackDelegatingLogger.DEFAULT, TAG, "onWebContainerReady called")
        eventListener?.onResume()
    }

    open fun onClose() {
        eventListener?.onClose()
    }

    open fun onPaused() {
        eventListener?.onPause()
    }

    open fun onDestroyed() {
        eventListener?.onDestroy()
    }

    open fun onPageT0Finished() {
        Logger.log(FallbackDelegatingLogger.DEFAULT, TAG, "onPageT0Finished called")
        eventListener?.onStop()
        // With T0Success false, the overlay keeps LOADING until a Study_FirstFrameRender event
        // sets SUCCESS.
        val t0Success = presenter.getExtra("T0Success") as? Boolean ?: true
        if (t0Success) {
            stateLayout.setState(WebViewLoadState.SUCCESS)
        }
        val costTime = System.currentTimeMillis() - mStartLoadUrlStamp
        // Example: loadUrl stamped at 1000 ms and T0 at 1750 ms gives 750, which is stored as
        // indavg_0 and reported below as document_load_cost, provided the helper accepts the
        // duration.
        if (StudyStatHelper.isValidDuration(costTime)) {
            mTraceParam["indavg_0"] = costTime.toString()
        }
        // indavg_3 counts from the result context's start time and is skipped when that time is 0
        // or less.
        if (presenter.resultContext.getStartTime() > 0) {
            val cost1 = System.currentTimeMillis() - presenter.resultContext.getStartTime()
            if (StudyStatHelper.isValidDuration(cost1)) {
                mTraceParam["indavg_3"] = cost1.toString()
            }
        }
        if (StudyStatHelper.isValidDuration(costTime)) {
            val params = HashMap<String, String>()
            params["time_cost"] = costTime.toString()
            params["sub_tabId"] = getSubTab()?.subTab ?: ""
            StudyStatHelper.report("document_load_cost", params)
        }
    }

    open fun setOnWebViewEventCallback(listener: StudyResultWebViewListener?) {
        eventListener = listener
    }

    open fun sendWebEvent(eventName: String, jsonObj: JSONObject?) {
        val web = getWebView()
        web?.sendEvent(eventName, jsonObj)
    }

    open fun onEvent(eventName: String, jsonObj: JSONObject?, jsApiCallback: JsApiCallback?) {
    }

    open fun onEventReceived(eventName: String, param: JSONObject?) {
        // Flattens the JSON into a string map using optString, so non-string values are stored in
        // string form.
        if (TextUtils.equals("ar.onResultContentShow", eventName) && param != null) {
            val map = HashMap<String, String>(param.length())
            val keys = param.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                map[key] = param.optString(key)
            }
            statsCollector.collect(map)
        } else if (TextUtils.equals(eventName, "webPageRenderFinish")) {
            // Unlike the first-frame branch, this stores the elapsed time without a validity
            // check, and dim_3 becomes "null" when param is null.
            mTraceParam["indavg_1"] = (System.currentTimeMillis() - mStartLoadUrlStamp).toString()
            mTraceParam["dim_3"] = param.toString()
        } else if (TextUtils.equals(eventName, "Study_FirstFrameRender")) {
            val costTime = System.currentTimeMillis() - mStartLoadUrlStamp
            if (StudyStatHelper.isValidDuration(costTime)) {
                mTraceParam["indavg_1"] = costTime.toString()
            }
            mTraceParam["dim_3"] = param.toString()
            // Sets success regardless of the T0Success extra.
            stateLayout.setState(WebViewLoadState.SUCCESS)
            val params = HashMap<String, String>()
            if (presenter.resultContext.getStartTime() > 0) {
                val cost1 = System.currentTimeMillis() - presenter.resultContext.getStartTime()
                if (StudyStatHelper.isValidDuration(cost1)) {
                    params["totalCost"] = cost1.toString()
                    mTraceParam["indavg_2"] = cost1.toString()
                }
            }
            params["sub_tabId"] = getSubTab()?.subTab ?: ""
            // Sent even when totalCost is absent, in which case it carries only sub_tabId.
            StudyStatHelper.report("web_content_render_cost", params)
        }
    }

    // Drops every app state that was injected for the configured keys
    private fun releaseAppStates() {
        // Clears each state by key only; the stored JSON values are not used here.
        for (entry in mAppStateConfig.entries) {
            mCommonParamInjector.clearState(entry.key)
        }
    }
}
