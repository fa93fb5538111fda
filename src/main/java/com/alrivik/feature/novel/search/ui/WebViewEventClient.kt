/*
 * Runs the init script stored on a NovelSearchWebView when its web view reports event 5, 6 or 7,
 * and clears mNeedsInit so that events 6 and 7 trigger it only once until setInitData or loadUrl
 * re-arms it.
 */
package com.alrivik.feature.novel.search.ui

import android.text.TextUtils
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.uc.webview.export.WebView
import com.uc.webview.export.extension.UCClient
import logging.LogChannel
import logging.Logger

internal class WebViewEventClient(
    private val mWebView: NovelSearchWebView,
) : UCClient() {
    override fun onWebViewEvent(view: WebView?, eventType: Int, obj: Any?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, view, eventType, obj))
            return
        }
        // event 5 always applies; events 6 and 7 only while init data is pending
        val webViewStatus = eventType == 5 ||
                (eventType == 6 || eventType == 7) && mWebView.mNeedsInit
        if (webViewStatus) {
            // Cleared before the script runs, so a later 6 or 7 does not rerun it, while event 5
            // runs it again each time.
            mWebView.mNeedsInit = false
            val channel = LogChannel.DEFAULT
            Logger.log(channel, "NovelSearchWebView", "webview_event_type_t0")
            // An empty script or a null view skips evaluation, yet mNeedsInit stays cleared; for
            // example, event 6 with an empty mInitDataJs only logs.
            if (!TextUtils.isEmpty(mWebView.mInitDataJs) && view != null) {
                Logger.log(
                    channel,
                    "NovelSearchWebView",
                    "webview_event_type_t0， mInitDataJs:" + eventType + "js:" + mWebView.mInitDataJs
                )
                view.evaluateJavascript(mWebView.mInitDataJs, null)
            }
        }
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
