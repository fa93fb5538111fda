/*
 * Groups a web view with its id, JS injector and optional picture-edit bridge invoker.
 */
package app.picedit.bridge

import com.alrivik.feature.webwindow.injection.JsInjector
import com.alrivik.feature.webwindow.webview.WebViewWrapper

data class PicEditWebViewWrapper(
    var webView: WebViewWrapper,
    var id: Int,
    var injector: JsInjector,
    var jsSdkInvoker: PicEditJsSdkInvoker?
)
