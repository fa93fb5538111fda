package com.alrivik.feature.study.result.study.framework.webview.stateview

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import com.bririlin.browser.R

/**
 * Covers the result web view while it loads (a progress bar) or after it failed (a retry text
 * that reloads the web view through the presenter); hidden once the page has loaded.
 */
class WebViewStateLayout(context: Context, private val presenter: AbsStudyResultPresenter<*>) :
    FrameLayout(context) {

    private val loadingView = ProgressBar(context)
    private val errorView = TextView(context)

    init {
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        errorView.setText(R.string.file_convert_failed_dialog_btn_retry)
        errorView.gravity = Gravity.CENTER
        errorView.setOnClickListener {
            setState(WebViewLoadState.LOADING)
            presenter.reloadWebView()
        }
        addView(errorView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setState(WebViewLoadState.SUCCESS)
    }

    fun setState(state: WebViewLoadState) {
        loadingView.visibility = if (state == WebViewLoadState.LOADING) View.VISIBLE else View.GONE
        errorView.visibility = if (state == WebViewLoadState.ERROR) View.VISIBLE else View.GONE
        // Only the loading and error states cover the web view (and take its touches).
        visibility = if (state == WebViewLoadState.SUCCESS) View.GONE else View.VISIBLE
        isClickable = state != WebViewLoadState.SUCCESS
    }
}
