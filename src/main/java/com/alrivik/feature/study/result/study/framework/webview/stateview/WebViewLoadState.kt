package com.alrivik.feature.study.result.study.framework.webview.stateview

/** Load state of a study result web view, shown by [WebViewStateLayout]. */
enum class WebViewLoadState {
    LOADING,
    SUCCESS,
    ERROR
}
