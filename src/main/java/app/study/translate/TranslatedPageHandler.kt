package app.study.translate

import com.alrivik.feature.webwindow.webview.WebViewWrapper
import webviewlistener.WebViewReadyListener

/**
 * Set on the translate web page the presenter opens (bilingual comparison, source edit): once the
 * page's web view exists, its JS callback id is bound to the presenter's translate helper, so the
 * page's messages are heard (TranslateJsCallback).
 */
class TranslatedPageHandler(private val presenter: TransResultPresenter2) : WebViewReadyListener {
    override fun onWebViewReady(webViewWrapper: WebViewWrapper) {
        presenter.getTranslateHelper().setId(webViewWrapper.jsCallBackId)
    }
}
