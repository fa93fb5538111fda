/*
 * Hosts a search page web view inside a ConstraintLayout, with a full-size placeholder view
 * stacked above it that covers the page until a load finishes without error. loadUrl builds the
 * web view once, through a Compass container when the config switch and url allow it or through
 * WebViewFactory otherwise, and then wires the page, script-injection and event clients. A script
 * given to setInitData is kept in mInitDataJs and run by WebViewEventClient when the web view
 * reports a qualifying event. Touch moves past a fixed slop are reported to a TouchMoveListener,
 * and skin changes retint the placeholder and notify the wrapper. Most methods first check the
 * instrumentation flag for their entry and, when it is supported, hand the call over and skip
 * their own body.
 */
package com.alrivik.feature.novel.search.ui

import android.content.Context
import android.graphics.Color
import android.net.http.SslError
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import appcontext.AppContextHolder
import cms.CmsConfig
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.browser.R
import com.norveza.platform.skin.SkinHelper
import com.uc.compass.app.CompassContainer
import com.uc.compass.export.app.CompassContainerManager
import com.uc.compass.export.view.ICompassWebView
import com.uc.compass.webview.WebViewManager
import com.uc.webview.export.SslErrorHandler
import com.uc.webview.export.WebView
import com.uc.webview.export.WebViewClient
import com.uc.webview.export.extension.RenderProcessGoneDetail
import com.uc.webview.export.extension.UCClient
import com.alrivik.feature.compass.CompassController
import com.alrivik.feature.compass.adapter.CompassWebView
import com.alrivik.feature.webwindow.injection.JsInjector
import com.alrivik.feature.webwindow.webview.WebViewCallback
import com.alrivik.feature.webwindow.webview.WebViewFactory
import com.alrivik.feature.webwindow.webview.WebViewPageListener
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import app.novel.search.NovelSearchJsApi
import jsapi.JsApiCallback
import longclick.LongClickListener
import webview.ui.NightModeUtils
import org.json.JSONObject
import b60.SkinAware
import java.util.HashMap
import kotlin.math.abs

/**
 * Registers itself as the NovelSearchJsApi listener when its web view is first built, and as a
 * skin listener while attached; both are removed on detach.
 */
class NovelSearchWebView : ConstraintLayout, NovelSearchJsApi.NovelSearchJsListener, SkinAware {
    /**
     * Null until loadUrl builds a web view, and null again after the render process dies; on the
     * Compass path it is the wrapper inside a CompassWebView, or null when the manager returns
     * another type.
     */
    private var mWebViewWrapper: WebViewWrapper? = null
    /**
     * Set only on the Compass path; while present it, not the wrapper, is what destroyWebView
     * destroys.
     */
    private var mCompassContainer: CompassContainer? = null
    private var mCompassWebView: ICompassWebView? = null
    /**
     * Drawn above the web view because it is added after it; shown on a load error, hidden when a
     * page finishes cleanly, and tinted by refreshSkin.
     */
    private val mPlaceholderView: View = View(context)
    private var mTouchListener: TouchMoveListener? = null
    /**
     * Distance in pixels on either axis from the down point beyond which a touch counts as a move;
     * a down at (100,100) and a move at (160,110) gives dx 60 > 50, so onTouchMove fires.
     */
    private val mTouchSlop = 50f
    private var mDownX = 0f
    private var mDownY = 0f
    /**
     * Set by onReceivedError and never cleared in this class, so once an error is seen, later page
     * finishes keep the placeholder shown.
     */
    private var mPageError = false
    /**
     * Set to this view's hashCode in loadUrl and passed to both creation paths as the JS callback
     * id.
     */
    private var mJsCallbackId = -1
    /**
     * Read and cleared by WebViewEventClient; while true, events 6 and 7 may still run
     * mInitDataJs.
     */
    internal var mNeedsInit = true
    /**
     * Script text that WebViewEventClient evaluates in the page; when it is empty nothing is run.
     */
    internal var mInitDataJs: String = ""

    constructor(context: Context) : this(context, null)
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, i: Int = 0) : super(context, attrs, i) {
        // Pins the placeholder to all four parent edges at full size so it covers the web view
        // exactly.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            startToStart = LayoutParams.PARENT_ID
            endToEnd = LayoutParams.PARENT_ID
        }
        mPlaceholderView.layoutParams = params
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered on every attach and removed on every detach, so repeated attach cycles stay
        // paired.
        SkinHelper.registerSkinListener(context, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the JS listener is released here; the web view itself is released only by
        // destroyWebView or after a render-process loss.
        NovelSearchJsApi.clearListener(this)
        SkinHelper.unregisterSkinListener(context, this)
    }

    fun setTouchListener(listener: TouchMoveListener) {
        // When the instrumentation flag supports this entry, the call is handed to it and the
        // assignment below is skipped.
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon!!.`surgeon$dispatch`("8", arrayOf<Any?>(this, listener))
            return
        }
        mTouchListener = listener
    }

    /**
     * Watches touches before the children see them and always passes the event on, so the web view
     * still scrolls; onTouchMove fires on every move event past the slop, not once per gesture.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = ev.x
                mDownY = ev.y
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - mDownX
                val dy = ev.y - mDownY
                if (abs(dx) > mTouchSlop || abs(dy) > mTouchSlop) {
                    mTouchListener?.onTouchMove()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Builds the web view only while no wrapper exists; later calls skip straight to refreshSkin
     * and do not load the new url. prerender becomes the sync attribute on the Compass path and a
     * factory argument otherwise.
     */
    fun loadUrl(url: String?, prerender: Boolean) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, url, prerender))
            return
        }
        if (mWebViewWrapper == null) {
            // Taken before the listener is set so that both creation paths receive the same id.
            mJsCallbackId = hashCode()
            NovelSearchJsApi.setListener(this)
            // True only when the CMS switch, which defaults to true, is on and CompassController
            // recognises the url; the also block creates the container as a side effect of that
            // decision.
            val useCompass = if (InstrumentAPI.support(surgeon, "4")) {
                surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, url)) as Boolean
            } else (CmsConfig.getBoolean("cms_search_compass_switch", true)
                    && CompassController.getInstance().isCompassUrl(url)).also {
                // The container is created before the web view so that setWebView below can attach
                // it.
                if (it) {
                    mCompassContainer = CompassContainerManager.getInstance().createContainer(
                        AppContextHolder.getAppContext(),
                        url
                    )
                    // fall back to a directly created container
                    if (mCompassContainer == null) {
                        mCompassContainer = CompassContainer(AppContextHolder.getAppContext(), url)
                    }
                }
            }
            if (useCompass) {
                val attrs = HashMap<String, Any>()
                attrs["sync"] = prerender
                attrs["jsCallbackID"] = mJsCallbackId
                attrs["canUsePrerender"] = true
                mCompassWebView = WebViewManager.getInstance().get(
                    AppContextHolder.getAppContext(),
                    url,
                    null,
                    attrs
                )
                mCompassContainer?.setWebView(mCompassWebView)
                // A result that is not a CompassWebView leaves the wrapper null, so the let block
                // is skipped and nothing is added or loaded.
                mWebViewWrapper =
                    if (mCompassWebView is CompassWebView) (mCompassWebView as CompassWebView).webViewWrapper else null
            } else {
                mWebViewWrapper =
                    WebViewFactory.create(context, prerender, mJsCallbackId)
            }
            // Callbacks and colours are set before the views are added, and loadUrl runs last, so
            // the first page already goes through WebPageClient and WebViewEventClient.
            mWebViewWrapper?.let { webViewWrapper ->
                webViewWrapper.setWebViewCallback(object : WebViewCallback(webViewWrapper) {
                    @Transient
                    private var `$surgeonFlag`: ISurgeon? = null

                    override fun createWebViewClient(webViewPageListener: WebViewPageListener): WebViewClient {
                        val surgeon = `$surgeonFlag`
                        if (InstrumentAPI.support(surgeon, "2")) {
                            return surgeon!!.`surgeon$dispatch`(
                                "2",
                                arrayOf<Any?>(this, webViewPageListener)
                            ) as WebViewClient
                        }
                        // Routes page events through WebPageClient, which drives the placeholder
                        // and handles render-process loss.
                        return WebPageClient()
                    }

                    override fun injectJs(url: String) {
                        val surgeon = `$surgeonFlag`
                        if (InstrumentAPI.support(surgeon, "1")) {
                            surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, url))
                            return
                        }
                        // Injects scripts for the current url, then applies night mode to the same
                        // wrapper.
                        JsInjector().apply {
                            inject(null, mWebViewWrapper, url)
                        }
                        NightModeUtils.applyNightMode(mWebViewWrapper, url)
                    }

                    override fun createUCClient(): UCClient {
                        val surgeon = `$surgeonFlag`
                        if (InstrumentAPI.support(surgeon, "3")) {
                            return surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this)) as UCClient
                        }
                        // Web view events go to WebViewEventClient, which runs the stored init
                        // script.
                        return WebViewEventClient(this@NovelSearchWebView)
                    }
                })
                webViewWrapper.setLongClickListener(LongClickListener())
                webViewWrapper.getWebViewSetting()?.setEnabled(false)
                // Both the wrapper and its core view are made transparent so the layout behind
                // shows until the page paints.
                webViewWrapper.setBackgroundColor(Color.TRANSPARENT)
                webViewWrapper.setCoreViewBackgroundColor(Color.TRANSPARENT)
                addView(mWebViewWrapper, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                // Added after the web view so it draws above it, and visible from the start
                // because views default to VISIBLE.
                addView(mPlaceholderView)
                webViewWrapper.setVisibility(View.VISIBLE)
                // Re-armed so that the first qualifying event of this load runs mInitDataJs.
                mNeedsInit = true
                webViewWrapper.loadUrl(url)
            }
        }
        // Runs on every call, so a repeated loadUrl still refreshes the theme.
        refreshSkin()
    }

    fun showPlaceholder() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon!!.`surgeon$dispatch`("10", arrayOf<Any?>(this))
            return
        }
        // Returns early when the placeholder is already visible, so repeated error callbacks do
        // not reapply visibility.
        if (View.VISIBLE == mPlaceholderView.visibility) {
            return
        }
        mPlaceholderView.visibility = View.VISIBLE
    }

    fun hidePlaceholder() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon!!.`surgeon$dispatch`("9", arrayOf<Any?>(this))
            return
        }
        if (View.GONE == mPlaceholderView.visibility) {
            return
        }
        mPlaceholderView.visibility = View.GONE
    }

    override fun refreshSkin() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon!!.`surgeon$dispatch`("6", arrayOf<Any?>(this))
            return
        }
        // Before loadUrl the wrapper is null, and only the placeholder colour is updated.
        if (mWebViewWrapper != null) {
            mWebViewWrapper?.onThemeChanged()
        }
        mPlaceholderView.setBackgroundColor(
            ResourcesCompat.getColor(
                resources,
                R.color.CO9,
                null
            )
        )
    }

    fun setPageShowState(state: Boolean) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon!!.`surgeon$dispatch`("7", arrayOf<Any?>(this, state))
            return
        }
        // Does nothing before a web view exists; otherwise it dispatches a pageShowState
        // CustomEvent on window whose detail.state is '1' for true and '0' for false.
        mWebViewWrapper?.let {
            val showState = if (state) "1" else "0"
            val js =
                "function dispatchPageShowState(){const event = new CustomEvent('pageShowState', {detail: { state: '$showState'}});window.dispatchEvent(event);}dispatchPageShowState();"
            it.evaluateJavascript(js, null)
        }
    }

    /**
     * A null argument is ignored and keeps the previous script; any non-null value, even an empty
     * one, replaces it and re-arms mNeedsInit so event 6 or 7 can run it.
     */
    fun setInitData(initData: String?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, initData))
            return
        }
        if (initData != null) {
            mNeedsInit = true
            mInitDataJs = initData
        }
    }

    /**
     * Leaves mWebViewWrapper and mCompassWebView set; only onRenderProcessGone nulls them after
     * calling this.
     */
    fun destroyWebView() {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this))
            return
        }
        // 如果有compass容器，以compasscontainer为准
        mWebViewWrapper?.takeIf { mCompassContainer == null }?.destroy()
        mCompassContainer?.destroy()
        mCompassContainer = null
    }

    override fun onJsCall(
        apiName: String?,
        params: JSONObject?,
        callbackId: Int,
        api: String?,
        callback: JsApiCallback?
    ) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon!!.`surgeon$dispatch`("5", arrayOf<Any?>(this, apiName, params, callbackId, api, callback))
            return
        }

    }

    /**
     * Called on each move event that passes mTouchSlop inside this view.
     */
    interface TouchMoveListener {
        fun onTouchMove()
    }

    /**
     * Inner class so it can toggle the outer placeholder and the error flag.
     */
    inner class WebPageClient : WebViewClient() {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        override fun onPageCommitVisible(webView: WebView, s: String) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "5")) {
                surgeon!!.`surgeon$dispatch`("5", arrayOf<Any?>(this, webView, s))
                return
            }
            super.onPageCommitVisible(webView, s)
        }

        override fun onReceivedError(
            webView: WebView,
            i: Int,
            s: String,
            s1: String
        ) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "3")) {
                surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, webView, i, s, s1))
                return
            }
            // The placeholder covers the error page, and mPageError stops onPageFinished from
            // hiding it again.
            showPlaceholder()
            mPageError = true
        }

        override fun onPageFinished(view: WebView, url: String) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "4")) {
                surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, view, url))
                return
            }
            super.onPageFinished(view, url)
            if (!mPageError) {
                hidePlaceholder()
            }
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, view, handler, error))
                return
            }
            // Any SSL error cancels the request instead of proceeding with the load.
            handler.cancel()
        }

        override fun onRenderProcessGone(
            webView: WebView,
            detail: RenderProcessGoneDetail
        ): Boolean {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1")) {
                return surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, webView, detail)) as Boolean
            }
            // The dead web view is taken out and released so later calls do not reach it.
            this@NovelSearchWebView.removeView(mWebViewWrapper)
            this@NovelSearchWebView.removeView(mPlaceholderView)
            // Runs after the views are removed; when a container exists, the container is
            // destroyed instead of the wrapper.
            destroyWebView()
            mWebViewWrapper = null
            mCompassWebView = null
            // Reports the loss as handled; with the wrapper now null, a later loadUrl builds a new
            // web view and re-adds the placeholder.
            return true
        }
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        @JvmStatic
        fun isInteractive(view: View): Boolean {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "11")) {
                return surgeon!!.`surgeon$dispatch`("11", arrayOf<Any?>(view)) as Boolean
            }
            return true
        }
    }
}
