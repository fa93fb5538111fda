/*
 * Renders a Mermaid diagram source inside a restricted WebView and shows a status text until the
 * diagram is ready. Request interception serves the page and script only from two bundled assets.
 * Once the index page finishes loading, the escaped source, the dark flag and the font scale are
 * passed to a page function. The page reports back through a JavaScript bridge, and its callbacks
 * are posted to this view to resize the WebView or show the failure text. A destroyed flag, set
 * once by destroy, turns every later callback and public call into a no-op.
 */
package com.bririlin.clouddrive.previewmd.markdown

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.clouddrive.previewmd.ui.ReaderColors
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtils
import java.io.ByteArrayInputStream
import java.io.IOException
import org.json.JSONObject

@SuppressLint("SetJavaScriptEnabled")
internal class MermaidDiagramView(
    context: Context,
    source: String,
    dark: Boolean,
    fontScale: Float,
) : FrameLayout(context) {
    private val webView = WebView(context)
    private val statusView = TextView(context).apply {
        setText(R.string.cd_md_diagram_loading)
        textSize = 13f
        setPadding(context.toPx(12), context.toPx(16), context.toPx(12), context.toPx(16))
        setTextColor(ReaderColors().commentsText)
    }
    private var destroyed = false

    init {
        contentDescription = ResourceUtil.getString(R.string.cd_md_diagram_description)
        // Starts at a fixed 180 dp height until the page reports its content height.
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, context.toPx(180)))
        addView(statusView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = true
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = false
            allowFileAccess = false
            allowContentAccess = false
            javaScriptCanOpenWindowsAutomatically = false
            setSupportMultipleWindows(false)
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        // Bridge methods are invoked off the UI thread, so both callbacks post their work to this
        // view.
        webView.addJavascriptInterface(
            DiagramBridge(
                onReady = { height -> post { resizeToContent(height) } },
                onFailure = { post { showFailure() } },
            ),
            "QuarkMdDiagram",
        )
        // Escape characters that could end the inline script or break the JS string literal.
        val sourceJson = JSONObject.quote(source)
            .replace("<", "\\u003C").replace(">", "\\u003E").replace("&", "\\u0026")
            .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
        webView.webViewClient = object : WebViewClient() {
            // Returning true cancels every navigation, which keeps the WebView on the diagram
            // page.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest,
            ): Boolean = true

            @Suppress("OVERRIDE_DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = true

            override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest?,
            ): WebResourceResponse? {
                val url = request?.url
                val name = url?.path?.substringAfterLast('/').orEmpty()
                // Only https requests to the asset host at /previewmd/index.html or
                // /previewmd/mermaid.min.js pass. Anything else, including other files, paths or
                // hosts, gets an empty 403 response.
                if (
                    url?.scheme != "https" ||
                    url.host != "appassets.androidplatform.net" ||
                    url.path != "/previewmd/$name" ||
                    name !in setOf("index.html", "mermaid.min.js")
                ) return WebResourceResponse("text/plain", "UTF-8", 403, "Blocked", emptyMap(), ByteArrayInputStream(ByteArray(0)))
                return try {
                    val mime = if (name.endsWith(".js")) "application/javascript" else "text/html"
                    // The URL path /previewmd/<name> maps to the bundled asset
                    // previewmd/mermaid/<name>.
                    WebResourceResponse(mime, "UTF-8", context.assets.open("previewmd/mermaid/$name"))
                } catch (_: IOException) {
                    // A missing asset switches the view to its failure text, and the page gets an
                    // empty response.
                    post { showFailure() }
                    WebResourceResponse("text/plain", "UTF-8", 403, "Blocked", emptyMap(), ByteArrayInputStream(ByteArray(0)))
                }
            }
            override fun onPageFinished(view: WebView, url: String?) {
                // Renders only once the index page, not some other URL, has loaded, and never
                // after destroy.
                if (!destroyed && url == "https://appassets.androidplatform.net/previewmd/index.html") {
                    // fontScale is passed as is, so 1.5 stays 1.5.
                    webView.evaluateJavascript(
                        "window.renderMarkdownDiagram($sourceJson, $dark, $fontScale);",
                        null,
                    )
                }
            }
        }
        webView.loadUrl("https://appassets.androidplatform.net/previewmd/index.html")
    }

    /**
     * Hides the status text and sets the WebView height from the reported value, clamped to
     * 100–2400 and then converted with toPx; a report of 3000 becomes toPx(2400).
     */
    private fun resizeToContent(height: Int) {
        if (destroyed) return
        statusView.visibility = GONE
        webView.layoutParams = webView.layoutParams.apply {
            this.height = context.toPx(height.coerceIn(100, 2400))
        }
    }

    /**
     * Forwards resume or pause to the WebView; the call is ignored after destroy.
     */
    fun setActive(active: Boolean) {
        if (destroyed) return
        if (active) webView.onResume() else webView.onPause()
    }

    /**
     * Leaves the status view showing the failure text and hides the WebView.
     */
    private fun showFailure() {
        if (destroyed) return
        statusView.setText(R.string.cd_md_diagram_failed)
        webView.visibility = GONE
    }

    /**
     * Runs only once. Loading stops, the bridge is removed and the client is replaced with a
     * default one so no further page callbacks render or intercept. The WebView then leaves the
     * hierarchy before it is destroyed.
     */
    fun destroy() {
        if (destroyed) return
        destroyed = true
        webView.stopLoading()
        webView.removeJavascriptInterface("QuarkMdDiagram")
        webView.webViewClient = WebViewClient()
        removeAllViews()
        webView.destroy()
    }

    companion object {
        internal const val INITIAL_STATE = 0
        private fun Context.toPx(dp: Int): Int = DimenUtils.dpToPx(dp)
    }
}
