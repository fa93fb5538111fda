/*
 * A FrameLayout that hosts a web view from ResultWebViewFactory, ties it to the presenter's window
 * and lifecycle, loads the page URL and pushes the presenter's JSON into the page. A prerendered
 * web view gets the data right after loading. A non-prerendered one gets it when its listener
 * reports onStop. The page can also ask for the data again with a "GetPrerenderData" event, and
 * every send first stamps the client log info.
 */
package com.alrivik.feature.study.result.study.framework.container.web

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import com.alrivik.feature.study.result.study.framework.webview.AbsStudyResultWebView
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import logging.LogLevel
import app.log.Logger2
import org.json.JSONObject
import prerender.ResultWebViewFactory
import app.webtab.TabPage
import util.ViewUtils
import webview.listener.StudyResultWebViewListenerAdapter

class WebViewFakeDelegate constructor(
    context: Context,
    position: Int,
    private val pageData: TabPage,
    private val presenter: AbsStudyResultPresenter<*>,
) : FrameLayout(context), DefaultLifecycleObserver {
    private val resultWebView = ResultWebViewFactory.StudyStatsHolder
        .createWebView(context, position, presenter)

    init {
        // The factory may hand back a web view that still sits in another parent, and addView
        // throws while a child has a parent.
        if (resultWebView.parent != null) {
            ViewUtils.removeFromParent(resultWebView)
        }
        resultWebView.setEnableInnerHorizontalScroll(pageData.isPrimary)
        presenter.attachWindow(resultWebView)
        addView(resultWebView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Removing before adding re-registers a reused web view, so the lifecycle brings it up to
        // the presenter's current state again.
        presenter.lifecycle.removeObserver(resultWebView)
        presenter.lifecycle.addObserver(resultWebView)
        resultWebView.loadUrl(pageData.pageUrl, null)

        val isPrerender = resultWebView.isPrerender()
        Logger2.log(LogLevel.DEBUG, "WebViewFakeDelegate", "init isPrerender=$isPrerender")

        if (isPrerender) {
            sendPrerenderData()
        }

        // The flag is taken once, here, so the callback's choice does not follow later changes to
        // isPrerender.
        resultWebView.setOnWebViewEventCallback(EventCallback(isPrerender, this))
    }

    private class EventCallback(private val prerender: Boolean, private val delegate: WebViewFakeDelegate) :
        StudyResultWebViewListenerAdapter() {
        override fun onStop() {
            super.onStop()
            // Prerendered pages already got their data in init, so only the other case sends on
            // stop.
            if (!prerender) {
                delegate.sendPrerenderData()
            }
        }
    }

    fun handleTouchEvent(event: MotionEvent?): Int = resultWebView.handleTouchEvent(event)

    fun sendPrerenderData() {
        // Without an inner web view nothing is stamped or dispatched.
        val webView = resultWebView.webView ?: return
        val json = presenter.ensureJson(null)
        // Stamps the client log info; any failure leaves the data unchanged
        runCatching {
            // The client log info is a JSON string nested in "extra". It is parsed, changed and
            // written back as a string.
            val json2 = JSONObject(json.getJSONObject("extra").getString("client_log_info"))
            json2.put("data_change_timestamp", "" + System.currentTimeMillis())
            json2.put("is_prerender", if (resultWebView.isPrerender()) "1" else "0")
            json.getJSONObject("extra").put("client_log_info", json2.toString())
        }
        presenter.dispatchPreRenderDataChange(webView, pageData.pageUrl, json)
    }

    fun setEnableInnerHorizontalScroll(enable: Boolean) {
        resultWebView.setEnableInnerHorizontalScroll(enable)
    }

    fun dispatchEvent(eventName: String, json: JSONObject?) {
        resultWebView.sendEvent(eventName, json)
        if (eventName == "GetPrerenderData") {
            sendPrerenderData()
        }

    }

    /**
     * Returns -1 when there is no inner web view.
     */
    fun getJSCallbackId(): Int = resultWebView.webView?.getJsCallBackId() ?: -1

    fun getWebView(): AbsStudyResultWebView = resultWebView
}
