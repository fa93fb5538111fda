/*
 * Creates the result-page web view lazily on the first loadUrl, obtaining it from the Compass
 * WebViewManager with a bundle that allows prerendering. Its wrapper is configured like the normal
 * variant and attached full size. Later loadUrl calls reuse the existing view, reinject common
 * parameters and delegate to loadUrlInner. The CompassWebView is kept in prerenderWebView so the
 * horizontal-scroll flag and isPrerender can reach it.
 */
package com.alrivik.feature.study.result.study.framework.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout
import app.log.FallbackDelegatingLogger
import com.uc.compass.webview.CompassWebViewClient
import com.uc.compass.webview.WebViewManager
import com.alrivik.feature.compass.adapter.CompassWebView
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.main.NezhaPlugins
import webview.listener.StudyResultWebViewWrapper
import util.ViewUtils
import java.util.ArrayList
import java.util.HashMap

/**
 * 预渲染版本的结果页webview
 */
@SuppressLint("ViewConstructor")
class PreRenderResultWebView(
    context: Context,
    presenter: AbsStudyResultPresenter<*>
) : AbsStudyResultWebView(context, presenter) {

    /**
     * Stays null until the first loadUrl builds the view.
     */
    private var prerenderWebView: CompassWebView? = null

    var enableInnerHorizontalScroll: Boolean = false
        set(value) {
            field = value
            // Applies at once if the view exists; otherwise buildWebViewInner applies the stored
            // value later.
            prerenderWebView?.setEnableInnerHorizontalScroll(value)
        }

    override val mJsCallbackId = hashCode()

    val isPrerender: Boolean
        get() = prerenderWebView?.isPrerender ?: false

    override fun isWebViewReady() = true

    override fun injectCommonParams(url: String) {
        // Does nothing while no view exists; loadUrl builds the view before calling this, so
        // injection there always has a target.
        prerenderWebView?.let {
            mCommonParamInjector.newSession(mAppStateConfig).inject(it, url)
        }
    }

    override fun loadUrl(url: String, offsetListener: AppBarOffsetListener?) {
        // The load start time is recorded before the loading state is shown.
        mStartLoadUrlStamp = System.currentTimeMillis()
        //加载url数据重置标哨数据
        showLoading()
        FallbackDelegatingLogger.log("PreRenderResultWebView", "loadUrl called,mWebView=$mWebView")
        // The view is built only once; every later call skips straight to injection and loading.
        if (mWebView == null) {
            mWebView?.let {
                ViewUtils.removeFromParent(it)
            }
            val start = System.currentTimeMillis()
            mWebView = buildWebViewInner(url)
            reportWebContainerCreate(System.currentTimeMillis() - start)
            mWebViewContainer.addView(mWebView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            // Unlike the normal variant, the ready notification here comes after the view is
            // attached.
            onWebContainerReady()
        }
        // Common parameters are injected before loadUrlInner starts the load.
        injectCommonParams(url)
        loadUrlInner(url, offsetListener)
    }

    private fun buildWebViewInner(url: String): WebViewWrapper {
        val plugins = NezhaPlugins.createDefaultPlugins()
        //不需要传com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin
        @Suppress("UNCHECKED_CAST")
        (plugins.getPluginClasses() as ArrayList<Class<*>>).remove(QKThemePlugin::class.java)

        // Settings read by WebViewManager: creation is asynchronous here, unlike the normal
        // variant's sync flag, and prerendering is permitted.
        val bundle = HashMap<String, Any>().apply {
            put("sync", false)
            put("jsCallbackID", mJsCallbackId)
            put("canUsePrerender", true)
            put("config", plugins)
            put("backgroundColor", Color.WHITE)
            // The adapter's lifecycle callbacks are empty.
            put("onWebViewCreatedListener", WebViewCallbackAdapter())
        }
        // The cast throws if the manager returns anything other than a CompassWebView.
        val webView = WebViewManager.getInstance().get(context, url, null, bundle) as CompassWebView
        FallbackDelegatingLogger.log(
            "PreRenderResultWebView",
            "buildWebViewInner called,mEnableInnerHorizontalScroll=$enableInnerHorizontalScroll"
        )
        // Reapplies the stored flag, since the setter may have run before this view existed.
        webView.setEnableInnerHorizontalScroll(enableInnerHorizontalScroll)
        webView.setClient(CompassWebViewClient())
        prerenderWebView = webView
        // Returns the Compass view's own wrapper, given the same background, long-press, zoom,
        // scrollbar and callback setup as NormalResultWebView.
        return webView.webViewWrapper.apply {
            setCoreViewBackgroundColor(Color.TRANSPARENT)
            setLongClickListener { true }
            webViewSetting.setSupportZoom(false)
            setVerticalScrollBarEnabled(false)
            mDefaultWebViewCallback = StudyResultWebViewWrapper(this@PreRenderResultWebView, this)
            setWebViewCallback(mDefaultWebViewCallback)
        }
    }

}
