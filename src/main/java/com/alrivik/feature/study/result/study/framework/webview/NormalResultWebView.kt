/*
 * Builds the result page's web view synchronously as soon as the object is constructed, and places
 * it full size in the container. Creation takes the default plugin set minus the theme plugin and
 * wraps an AnimationEndListener implementation in a WebViewWrapper. The suspend initWebView
 * override repeats the same build, dropping any previous view first, and returns the new one.
 */
package com.alrivik.feature.study.result.study.framework.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin
import com.alrivik.feature.webwindow.webview.AnimationEndListener
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.main.NezhaPlugins
import webview.listener.StudyResultWebViewWrapper
import java.util.ArrayList

/**
 * 普通加载webview
 */
@SuppressLint("ViewConstructor")
class NormalResultWebView(context: Context, presenter: AbsStudyResultPresenter<*>) :
    AbsStudyResultWebView(context, presenter) {
    /**
     * The id comes from this instance's identity hash, so each result view hands its own id to the
     * web view for JS callbacks.
     */
    override val mJsCallbackId = hashCode()

    init {
        initWebView()
    }


    private fun initWebView() {
        // Detaches the previous view before a rebuild, so the container never holds two web views.
        mWebView?.let {
            mWebViewContainer.removeView(it)
        }
        // Only creation time is measured; attaching to the container is not included in the
        // reported duration.
        val start = System.currentTimeMillis()
        mWebView = createWebView()
        reportWebContainerCreate(System.currentTimeMillis() - start)
        // The ready notification fires before the view is added to the container.
        onWebContainerReady()
        mWebViewContainer.addView(mWebView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    private fun createWebView(): WebViewWrapper {
        val plugins = NezhaPlugins.createDefaultPlugins()
        //不需要传com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin
        @Suppress("UNCHECKED_CAST")
        (plugins.getPluginClasses() as ArrayList<Class<*>>).remove(QKThemePlugin::class.java)

        //正常加载webview
        val webViewImpl = AnimationEndListener().apply {
            setContext(context)
            setSync(true) // 同步创建
            setJsCallbackId(mJsCallbackId)
            setConfig(plugins)
        }
        return WebViewWrapper(webViewImpl).apply {
            setCoreViewBackgroundColor(Color.TRANSPARENT)
            // The lambda returns true, marking every long press as handled.
            setLongClickListener { true }
            webViewSetting.setSupportZoom(false)
            setVerticalScrollBarEnabled(false)
            // The callback is built with both this result view and the new wrapper, stored in
            // mDefaultWebViewCallback, then installed.
            mDefaultWebViewCallback = StudyResultWebViewWrapper(this@NormalResultWebView, this)
            setWebViewCallback(mDefaultWebViewCallback)
        }
    }

    /**
     * The offset listener is not used; each call discards the current view and builds a fresh one.
     */
    override suspend fun initWebView(offsetListener: AppBarOffsetListener?): WebViewWrapper? {
        // 重新初始化 WebView
        initWebView()
        return mWebView
    }

    /**
     * Reports ready unconditionally, since the view is created synchronously during init.
     */
    override fun isWebViewReady() = true
}
