/*
 * Hosts a full-screen window that previews a file in a WebView: either a local file taken from
 * localPath, or a cloud file whose preview URL is fetched from fid and its tokens and then loaded
 * with an injected cookie. initWebView must run first. It picks the system WebView or UcWebView
 * from a CMS parameter, builds the content container, the loading, error and file-error views and
 * the title bar, and starts the load. Both engines forward their client callbacks to the same
 * private handlers, which drive stateView and a delayed content check posted on a main-thread
 * handler. Back handling compares the WebView history index with the index recorded at the first
 * finished page. Window state changes feed a LifecycleRegistry, and detaching runs handleOnDestroy
 * a single time to release the WebView and its helpers.
 */
package com.bririlin.clouddrive.previewweb

import profilecache.UCProfileCache
import profilecache.UCProfileCacheHolder
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.bririlin.browser.R
import com.bririlin.clouddrive.previewweb.controller.PreViewWebController
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.PageShowTracker
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TitleBar
import com.ucweb.common.util.msg.NotificationDef
import java.util.HashMap
import app.camera.contract.ExtendedPageInfo
import helper.StatusBarHelper
import theme.ThemeScriptProvider
import app.webview2.SystemWebView
import app.webview2.UcWebView
import app.webview2.WebViewController
import com.ui.edittext.ContextMenuItem

/**
 * Every constructor string defaults to empty. A non-empty localPath means a local preview;
 * otherwise fid, pwdId, stoken and fidToken drive a cloud fetch, and a non-empty cookie is
 * injected before that URL loads.
 */
@SuppressLint("ViewConstructor")
class PreViewWebWindow(
    context: Context,
    private val windowManager: WindowManager2,
    private val activity: Activity,
    private val fid: String = "",
    private val cookie: String = "",
    private val fileName: String = "",
    private val pwdId: String = "",
    private val stoken: String = "",
    private val fidToken: String = "",
    private val localPath: String = ""
) : AbsWindow(context), LifecycleOwner, WindowCallbacks, ExtendedPageInfo {

    /**
     * Main-looper handler for the delayed content check and for posted toasts; handleOnDestroy
     * drops all of its pending callbacks and messages.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val lifecycleRegistry = LifecycleRegistry(this)

    /**
     * Set in initWebView from the CMS parameter. It also picks which CookieManager
     * injectCookieAndLoad writes to, so it has to match the engine actually created.
     */
    private var useSystemWebView = true
    private var webView: WebViewController? = null
    private var urlLoader: PreViewWebUrlFetcher? = null
    private var webBinder: WebViewThemer? = null
    private var stateView: PreViewWebStateController? = null
    private var isDestroyed = false

    private var titleBar: TitleBar? = null
    var contentContainer: FrameLayout? = null
        private set

    /**
     * WebView history index of the first finished page. It stays -1 until onPageFinished records
     * it, and while it is negative isAtInitialPage reports true, so back closes the window.
     */
    private var initialBackStackIndex = -1

    /**
     * Set when progress reaches 100, so only one content check is posted per page start;
     * onPageStarted clears it.
     */
    private var contentCheckScheduled = false
    private val CONTENT_CHECK_DELAY_MS = 15000L

    /**
     * Read by checkPageLoadedAfterProgressFull. onPageStarted sets the started flag and clears the
     * finished one, onPageFinished sets finished, and reloadPage clears started before a new load.
     */
    private var onPageFinishedCalled = false
    private var onPageStartedCalled = false

    private var placeholderView: View? = null

    /**
     * Compared against the lowercased scheme in shouldOverrideUrlLoading; navigation to any of
     * these is dropped and a toast is shown instead.
     */
    private val blockedSchemes = setOf("alipay", "alipays", "weixin", "wechat")

    private val contentCheckRunnable = Runnable {
        checkPageLoadedAfterProgressFull()
    }

    var controller: PreViewWebController? = null
    /**
     * Last URL given to the WebView for the initial load: the file URI for local files or the
     * fetched cloud URL.
     */
    var previewUrl: String = ""
        private set

    init {
        // Registers this window as its own WindowCallbacks, so key, exit and state events arrive
        // at the overrides below.
        setWindowCallBacks(this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView() {
        val ctx = context
        // Shadows the constructor fileName with localPath. Inside initWebView a non-empty fileName
        // therefore means a local preview, and the display name is read as this.fileName.
        val fileName = this.localPath

        PageShowTracker.trackPageShow(this, false)

        setWindowNickName("Preview_Web_Window")
        setEnableSwipeGesture(false)
        setWindowType(-1)
        setStatusBarShow(true)
        setCanUseDrawingCache(false)

        // Holds the WebView and its placeholder, pushed below the title bar by a top margin equal
        // to the title bar height.
        contentContainer = FrameLayout(ctx).also {
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            params.topMargin = ResourceUtil.getDimension(R.dimen.common_titlebar_height).toInt()
            layerContainer.addView(it, params)
        }

        var initFailed = false
        // Any exception while creating or loading the WebView is caught here and turned into the
        // file-error state once stateView exists.
        try {
            val param1Obj = CMSService.getInstance().getParamConfig("cms_cloud_load_html_config", "1")
            // Only the exact string "1" selects the system WebView; any other value selects
            // UcWebView.
            useSystemWebView = "1" == param1Obj
            ULog.i("PreViewWebWindow", "initWebView useSystemWebView=$useSystemWebView")

            placeholderView = View(ctx).apply {
                setBackgroundColor(-0x1000000)
                visibility = View.GONE
            }
            // The themer is built before the WebView because createUcWebView already calls
            // applyTheme through it.
            webBinder = WebViewThemer(placeholderView!!)

            if (useSystemWebView) {
                createSystemWebView(ctx)
            } else {
                createUcWebView(ctx)
            }
            // The WebView is added first and the placeholder second, so the placeholder, when
            // visible, covers the page.
            contentContainer?.addView(
                webView?.getView(),
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            )
            contentContainer?.addView(placeholderView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            webBinder?.applyTheme(webView)

            // The local path wins over fid. When both are empty nothing is loaded and the window
            // shows only its views.
            if (fileName.isNotEmpty()) {
                stateView?.showLoading()
                loadLocalFile()
            } else if (fid.isNotEmpty()) {
                stateView?.showLoading()
                fetchPreviewUrlAndLoad()
            }
        } catch (e: Exception) {
            Log.e("PreViewWebWindow", "initWebView error: $e")
            initFailed = true
        }

        // The loading, error and file-error views share the title-bar top margin, each with its
        // own copy of errorParams. They are added after the container, so they draw above the
        // WebView.
        val titleBarHeight = ResourceUtil.getDimension(R.dimen.common_titlebar_height).toInt()
        val errorParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply {
            topMargin = titleBarHeight
        }

        val loadingView = PreViewWebLoadingView(ctx)
        layerContainer.addView(loadingView, FrameLayout.LayoutParams(errorParams))

        val errorView = PreViewWebErrorView(ctx).apply {
            visibility = View.GONE
            setOnRetryClickListener(ErrorViewRetryHandler(this@PreViewWebWindow))
        }
        layerContainer.addView(errorView, FrameLayout.LayoutParams(errorParams))

        val fileErrorView = PreViewWebFileErrorView(ctx).apply {
            visibility = View.GONE
            setOnGoBackClickListener(FileErrorViewCloseHandler(this@PreViewWebWindow))
        }
        layerContainer.addView(fileErrorView, FrameLayout.LayoutParams(errorParams))

        // "cloud" when the shadowed fileName (localPath) is empty, otherwise "local".
        val sourceType = if (fileName.isEmpty()) "cloud" else "local"
        stateView = PreViewWebStateController(loadingView, errorView, fileErrorView, this.fileName, sourceType).apply {
            // The retry action given to the state controller stops the WebView's current load.
            setRetryAction { stopWebLoading() }
        }
        // A failure caught above can only be shown now, because stateView did not exist during the
        // try block.
        if (initFailed) stateView?.showFileError()

        titleBar = TitleBar(ctx).apply {
            setTitle(if (this@PreViewWebWindow.fileName.isEmpty()) "" else this@PreViewWebWindow.fileName)
            setLeftIcon(ResourceUtil.getDrawable("back.svg"))
            setRightVisible(false)
            setOnActionListener(TitleBarActionHandler(this@PreViewWebWindow))
        }
        // The title bar is added last, so it sits on top of every other layer at wrap-content
        // height.
        layerContainer.addView(titleBar?.getView(), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))

        setBackgroundColor(ResourceUtil.getColor("cd_background_color"))
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun createSystemWebView(context: Context) {
        // Wraps a platform WebView in SystemWebView and forwards each client callback to this
        // window's shared handlers, so page-state logic is identical for both engines; setSelected
        // follows whether a local path is being previewed.
        val wv = WebView(context)
        webView = SystemWebView(wv).apply {
            val flags = getSettings2()
            flags.setChecked(true)
            flags.setMuted(true)
            flags.setSelected(localPath.isNotEmpty())
            flags.setLocked(true)
            flags.setLoading(true)
            flags.setVisible(false)
            flags.setEnabled(true)
            flags.setExpanded(true)

            setViewClient(object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    this@PreViewWebWindow.onPageFinished(url)
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    this@PreViewWebWindow.onPageStarted(url)
                }

                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    this@PreViewWebWindow.onReceivedError(errorCode, description, failingUrl)
                }

                override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                    super.onReceivedHttpError(view, request, errorResponse)
                    ULog.i("PreViewWebWindow", "onReceivedHttpError: statusCode=${errorResponse?.statusCode ?: 0}, url=${request?.url}")
                }

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    // A null request counts as handled and is not loaded. Otherwise the shared
                    // filter decides, and its lambda loads a corrected URL in this same view.
                    return if (request == null) true else this@PreViewWebWindow.shouldOverrideUrlLoading(context, request.url) {
                        view?.loadUrl(it)
                    }
                }
            })
            setChromeClient(object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    this@PreViewWebWindow.onProgressChanged(newProgress)
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    this@PreViewWebWindow.onReceivedTitle(title)
                }
            })
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun createUcWebView(context: Context) {
        val wv = com.uc.webview.export.WebView(context)
        webView = UcWebView(wv).apply {
            val flags = getSettings3()
            flags.setChecked(true)
            flags.setMuted(true)
            flags.setSelected(localPath.isNotEmpty())
            flags.setLocked(true)
            flags.setLoading(true)
            flags.setVisible(false)
            flags.setEnabled(true)
            flags.setExpanded(true)

            // UcWebView gets the theme applied here, before its clients are attached, and again by
            // initWebView after creation.
            this@PreViewWebWindow.webBinder?.applyTheme(this)

            setViewClient(object : com.uc.webview.export.WebViewClient() {
                override fun onPageFinished(view: com.uc.webview.export.WebView, url: String?) {
                    super.onPageFinished(view, url)
                    this@PreViewWebWindow.onPageFinished(url)
                }

                override fun onPageStarted(view: com.uc.webview.export.WebView, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    this@PreViewWebWindow.onPageStarted(url)
                }

                override fun onReceivedError(view: com.uc.webview.export.WebView, errorCode: Int, description: String?, failingUrl: String?) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    this@PreViewWebWindow.onReceivedError(errorCode, description, failingUrl)
                }

                override fun onReceivedHttpError(view: com.uc.webview.export.WebView, request: com.uc.webview.export.WebResourceRequest?, errorResponse: com.uc.webview.export.WebResourceResponse?) {
                    super.onReceivedHttpError(view, request, errorResponse)
                    ULog.i("PreViewWebWindow", "onReceivedHttpError: statusCode=${errorResponse?.statusCode ?: 0}, url=${request?.url}")
                }

                override fun shouldOverrideUrlLoading(view: com.uc.webview.export.WebView, request: com.uc.webview.export.WebResourceRequest?): Boolean {
                    return if (request == null) true else this@PreViewWebWindow.shouldOverrideUrlLoading(context, request.url) {
                        view.loadUrl(it)
                    }
                }
            })

            setChromeClient(object : com.uc.webview.export.WebChromeClient() {
                override fun onProgressChanged(view: com.uc.webview.export.WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    this@PreViewWebWindow.onProgressChanged(newProgress)
                }

                override fun onReceivedTitle(view: com.uc.webview.export.WebView, title: String?) {
                    super.onReceivedTitle(view, title)
                    this@PreViewWebWindow.onReceivedTitle(title)
                }
            })
        }
    }

    private fun loadLocalFile() {
        var uri = localPath
        if (!uri.startsWith("file://") && !uri.startsWith("http")) {
            uri = "file://$uri"
        }
        ULog.i("PreViewWebWindow", "loadLocalFile fileName=$fileName, targetUrl=$uri")
        previewUrl = uri
        webView?.loadUrl(uri)
    }

    fun closeWindow() {
        controller?.closePreViewWebWindow()
    }

    /** Goes back in the WebView history, or closes the window when already at the first loaded page. */
    fun handleBackNavigation() {
        if (!isAtInitialPage()) {
            webView?.goBack()
        } else {
            closeWindow()
        }
    }

    /** Reloads the current page, or starts the initial load again when at the first page. */
    fun reloadPage() {
        if (isDestroyed) return
        // Clearing the started flag means a content check that fires before the new load starts
        // treats the page as never started.
        onPageStartedCalled = false
        stateView?.reset()
        stateView?.showLoading()
        // Past the first page the WebView reloads its current entry. At the first page the
        // original source is loaded again, which for cloud files means fetching a fresh preview
        // URL.
        if (!isAtInitialPage()) {
            webView?.reload()
        } else if (localPath.isNotEmpty()) {
            loadLocalFile()
        } else {
            fetchPreviewUrlAndLoad()
        }
    }

    // -------------------------------------------------------------------------
    // Page lifecycle callbacks (called from WebViewClient overrides)
    // -------------------------------------------------------------------------

    private fun onPageFinished(url: String?) {
        ULog.i("PreViewWebWindow", "onPageFinished: $url")
        onPageFinishedCalled = true

        // Recorded only at the first finished page; later pages keep it, so back navigation stops
        // at this entry. A null WebView records 0.
        if (initialBackStackIndex < 0) {
            initialBackStackIndex = webView?.getCurrentIndex() ?: 0
            ULog.i("PreViewWebWindow", "initialBackStackIndex=$initialBackStackIndex")
        }

        // The page has finished, so the pending content check is no longer needed.
        handler.removeCallbacks(contentCheckRunnable)

        // Cancels every form submit and submit-button click present when the page finishes, and
        // signals each block by setting document.title to a marker that onReceivedTitle turns into
        // a toast.
        val js = "(function() {" +
                "document.querySelectorAll('form').forEach(function(f) {" +
                "  f.addEventListener('submit', function(e) {" +
                "    e.preventDefault(); e.stopPropagation();" +
                "    document.title = '__preview_blocked__';" +
                "  }, true);" +
                "});" +
                "document.querySelectorAll('input[type=submit],button[type=submit]').forEach(function(b) {" +
                "  b.addEventListener('click', function(e) {" +
                "    e.preventDefault(); e.stopPropagation();" +
                "    document.title = '__preview_blocked__';" +
                "  }, true);" +
                "});" +
                "})()"
        webView?.evaluateJavascript(js, null)

        // The theme is re-applied after every finished page, not only at creation.
        webBinder?.applyTheme(webView)

        val state = stateView
        // Success is not shown over a state whose isFailed is true, so a recorded error stays on
        // screen.
        if (state == null || !state.isFailed) {
            state?.showSuccess()
        }
    }

    private fun onPageStarted(url: String?) {
        ULog.i("PreViewWebWindow", "onPageStarted: $url")
        // Each page start resets the content-check bookkeeping and cancels any pending check, so
        // the timer starts again at the next 100 % progress.
        contentCheckScheduled = false
        onPageStartedCalled = true
        onPageFinishedCalled = false
        handler.removeCallbacks(contentCheckRunnable)

        val state = stateView
        if (state == null || !state.isFailed) {
            state?.showLoading()
        }

        // The night-mode scripts run only for UcWebView; the system WebView returns here.
        if (webBinder == null || webView == null || webView is SystemWebView) {
            return
        }
        if (ResourceUtil.isNightMode()) {
            webView!!.setBackgroundColor(-0xeeebe6)
            val jsCode = ThemeScriptProvider.getInstance().getCodeContent()
            // The provider's theme script is injected first; the second script switches to
            // NightMode only if the page defines $UCThemeManager.
            if (!jsCode.isNullOrEmpty()) {
                webView!!.evaluateJavascript(jsCode, null)
            }
            webView!!.evaluateJavascript(
                ";(function(){ if (!window.\$UCThemeManager) return; \$UCThemeManager['Theme'].changeTheme('NightMode'); })();",
                null
            )
        }
    }

    private fun onProgressChanged(newProgress: Int) {
        // At 100 % progress one check is posted after CONTENT_CHECK_DELAY_MS (15000 ms), and
        // further 100 % callbacks are ignored until a page start clears the flag. Example:
        // progress 100 at t=0 and again at t=2 s posts a single check for t=15 s, which is
        // cancelled if onPageFinished arrives first.
        if (newProgress >= 100) {
            val state = stateView
            if (state == null || !state.isFailed) {
                if (!contentCheckScheduled) {
                    contentCheckScheduled = true
                    ULog.i("PreViewWebWindow", "Progress reached 100, scheduling content check after ${CONTENT_CHECK_DELAY_MS}ms")
                    handler.removeCallbacks(contentCheckRunnable)
                    handler.postDelayed(contentCheckRunnable, CONTENT_CHECK_DELAY_MS)
                }
            }
        }
    }

    private fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
        ULog.i("PreViewWebWindow", "onReceivedError: $errorCode, $description, $failingUrl")
        handler.removeCallbacks(contentCheckRunnable)
        // Timeout, connect, host-lookup, IO and unknown errors map to the retryable error view;
        // every other code, such as ERROR_FILE_NOT_FOUND or ERROR_BAD_URL, maps to the file-error
        // view.
        when (errorCode) {
            WebViewClient.ERROR_TIMEOUT, WebViewClient.ERROR_CONNECT, WebViewClient.ERROR_HOST_LOOKUP,
            WebViewClient.ERROR_IO, WebViewClient.ERROR_UNKNOWN ->
                stateView?.showError()
            else ->
                stateView?.showFileError()
        }
    }

    private fun onReceivedTitle(title: String?) {
        // Only the marker set by the injected submit blocker triggers the toast. The title is then
        // cleared, so the next blocked submit changes the title again.
        if (title == "__preview_blocked__") {
            if (!isDestroyed) {
                handler.post { showUnsupportedToast() }
            }
            webView?.evaluateJavascript("document.title = ''", null)
        }
    }

    // -------------------------------------------------------------------------
    // Error / blocking handling
    // -------------------------------------------------------------------------

    private fun checkPageLoadedAfterProgressFull() {
        ULog.i("PreViewWebWindow", "Progress reached 100 but page not loaded after ${CONTENT_CHECK_DELAY_MS}ms, checking content")
        val state = stateView
        // Runs 15 s after progress reached 100. An existing failure is left alone, and a page that
        // finished or at least started shows nothing. The file-error view appears only when
        // neither callback arrived.
        if (state != null && state.isFailed) return

        if (onPageFinishedCalled) {
            ULog.i("PreViewWebWindow", "checkPageLoadedAfterProgressFull: onPageFinished already called, page loaded normally")
        } else if (onPageStartedCalled) {
            ULog.i("PreViewWebWindow", "checkPageLoadedAfterProgressFull: onPageStarted called, page still loading, skip error")
        } else {
            ULog.i("PreViewWebWindow", "checkPageLoadedAfterProgressFull: no onPageStarted/onPageFinished after ${CONTENT_CHECK_DELAY_MS}ms, showing error")
            stateView?.showFileError()
        }
    }

    private fun stopWebLoading() {
        webView?.stopLoading()
    }

    /** Shows a "该操作不被支持" toast. */
    private fun showUnsupportedToast() {
        if (!isDestroyed) Toast.makeText(context, "该操作不被支持", Toast.LENGTH_SHORT).show()
    }

    /** Shows the unsupported-operation toast on the main thread, guarded against post-destroy calls. */
    private fun showBlockedToast() {
        if (!isDestroyed) handler.post { showUnsupportedToast() }
    }

    /** Returns false when the URL should be loaded by the WebView; true when it has been fully handled. */
    private fun shouldOverrideUrlLoading(context: Context, uri: Uri?, loadUrl: (String) -> Unit): Boolean {
        // A null URI is swallowed as handled.
        if (uri == null) return true

        val urlStr = uri.toString()
        val scheme = uri.scheme ?: ""

        // Example: a scheme of "Alipays" lowercases to alipays, matches the set and is blocked.
        if (blockedSchemes.any { scheme.lowercase() == it }) {
            ULog.i("PreViewWebWindow", "Blocked navigation to payment scheme: $scheme, url=$urlStr")
            showBlockedToast()
            return true
        }
        if (scheme == "file" && isMalformedFileUrl(urlStr)) {
            val correctedUrl = urlStr.replaceFirst("file://", "https://")
            ULog.i("PreViewWebWindow", "Corrected malformed file URL to: $correctedUrl")
            loadUrl(correctedUrl)
            return true
        }
        // Any scheme other than file, http or https is offered to other apps through ACTION_VIEW.
        // If no app can open it, the failure is only logged, and the WebView never loads the URL
        // in either case.
        if (scheme != "file" && scheme != "http" && scheme != "https") {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, uri).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            } catch (e: Exception) {
                ULog.i("PreViewWebWindow", "No app can handle scheme: $scheme, url=$urlStr")
            }
            return true
        }
        // file, http and https URLs fall through to the WebView's own loading.
        return false
    }

    private fun isMalformedFileUrl(url: String): Boolean {
        if (!url.startsWith("file://")) return false
        val path = url.removePrefix("file://")
        return path.isNotEmpty() && !path.startsWith("/")
    }

    private fun injectCookieAndLoad(url: String) {
        // The cookie is written to the CookieManager matching useSystemWebView and flushed before
        // loadUrl, so the first request can carry it. An empty cookie skips injection but the URL
        // still loads. The host is parsed only for the log line.
        if (cookie.isNotEmpty()) {
            if (useSystemWebView) {
                val cm = CookieManager.getInstance()
                cm.setAcceptCookie(true)
                cm.setCookie(url, cookie)
                cm.flush()
            } else {
                val cm = com.uc.webview.export.CookieManager.getInstance()
                cm.setAcceptCookie(true)
                cm.setCookie(url, cookie)
                cm.flush()
            }
        }
        webView?.loadUrl(url)
        var host: String? = ""
        try { host = Uri.parse(url).host } catch (e: Exception) {}
        ULog.i("PreViewWebWindow", "loadUrl host=$host")
    }

    // -------------------------------------------------------------------------
    // Misc
    // -------------------------------------------------------------------------

    private fun fetchPreviewUrlAndLoad() {
        // The fetcher is created on first use and reused, so a reload fetches again with the same
        // ids and tokens.
        if (urlLoader == null) {
            urlLoader = PreViewWebUrlFetcher(
                fid, pwdId, stoken, fidToken
            ) { tag, msg -> ULog.i(tag, msg) }
        }
        urlLoader?.fetch(object : PreViewWebUrlFetcher.FetchCallback {
            override fun onPreviewUrl(url: String, name: String) {
                // Results that arrive after destroy are ignored. The fetched name becomes the
                // title only when no file name was passed in.
                if (isDestroyed) return
                previewUrl = url
                if (fileName.isEmpty() && name.isNotEmpty()) {
                    titleBar?.setTitle(name)
                }
                injectCookieAndLoad(url)
            }

            override fun onError() {
                if (isDestroyed) return
                stateView?.showError()
            }
        })
    }

    override fun getExtras(): Map<String, String> {
        // log_type is "1" when the profile cache holds a non-empty service_ticket and "0"
        // otherwise.
        val isLogin = TextUtils.isEmpty((UCProfileCacheHolder.getInstance() as UCProfileCache).getString("service_ticket"))
        val pageInfo = HashMap<String, String>()
        pageInfo.put("ev_ct", "clouddrive")
        pageInfo.put("title", fileName)
        pageInfo.put("entry", "unknow")
        pageInfo.put("log_type", if (!isLogin) "1" else "0")
        pageInfo.put("webview_entry", if (localPath.isEmpty()) "cloud" else "local")
        return pageInfo
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun getPageName(): String {
        return "page_clouddrive_webview"
    }

    override fun getSpm(): String {
        return "a2s0k.45987545.0.0"
    }

    fun dispatchLifecycleCreate() {
        val state = lifecycleRegistry.currentState
        // Moves the registry from INITIALIZED to CREATED on the first call only; later calls do
        // nothing.
        if (state == Lifecycle.State.INITIALIZED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching from the window is the teardown point; the isDestroyed guard in
        // handleOnDestroy stops it running twice.
        handleOnDestroy()
    }

    private fun isAtInitialPage(): Boolean {
        // True before any page has finished (index still -1), or when the current index is at or
        // below the recorded one. Example: the first page is index 0 and a link leads to index 1;
        // back then goes back, and at index 0 back closes. A null WebView counts as index 0.
        val currentIndex = webView?.getCurrentIndex() ?: 0
        return initialBackStackIndex < 0 || currentIndex <= initialBackStackIndex
    }

    private fun handleOnDestroy() {
        val state = lifecycleRegistry
        if (isDestroyed) return
        // isDestroyed is set first, so callbacks that arrive during teardown return early. If the
        // ON_DESTROY dispatch throws, resource release below is skipped altogether.
        isDestroyed = true
        try {
            if (state.currentState != Lifecycle.State.DESTROYED) {
                state.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            }
        } catch (e: Exception) {
            Log.e("PreViewWebWindow", "handleOnDestroy: $e"); return
        }
        try {
            handler.removeCallbacks(contentCheckRunnable)
            stateView?.destroy()
            urlLoader?.cancel()
            webView?.stopLoading()
            webView?.destroy()
            webView = null
            stateView = null
            webBinder = null
            urlLoader = null
            placeholderView = null
            contentContainer?.removeAllViews()
            contentContainer = null
            handler.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
            Log.e("PreViewWebWindow", "handleOnDestroy: $e")
        }
    }

    override fun onGetViewBehind(view: View): View? {
        // A window asks for the view behind itself; any other view gets the view behind the
        // current window.
        return if (view is AbsWindow) windowManager.getViewBehind(view)
               else windowManager.getViewBehind(windowManager.getCurrentWindow())
    }

    fun onNotification(what: Int, msg: Message) {
        // The activity back-exit notification tears the window down the same way detaching does.
        if (what == NotificationDef.N_ACTIVITY_BACK_EXIT) handleOnDestroy()
    }

    /** Messages the controller passes on: the window acts on none of its own (open and close stay with the controller). */
    fun handleMessage(what: Int, msg: Message) {}

    /**
     * Exit requests go through the controller rather than tearing the window down directly.
     */
    override fun onWindowExitEvent(isImmediate: Boolean) { closeWindow() }

    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        try {
            // Once the activity is finishing or destroyed, every key is consumed with no action.
            // Only back-key release is handled, using the same history rule as
            // handleBackNavigation; other keys return false.
            if (activity.isDestroyed || activity.isFinishing) return true
            if (event != null && event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                if (!isAtInitialPage()) webView?.goBack() else closeWindow()
                return true
            }
        } catch (e: Exception) {
            ULog.i("PreViewWebWindow", e.toString())
        }
        return false
    }

    override fun popBackgroundWindow(window: AbsWindow?) {}

    override fun onWindowStateChange(window: AbsWindow?, state: Byte) {}

    override fun supportStateResume() = true

    override fun supportStateStop() = true

    /** Applies the current theme to the window background, WebView, status bar, and title bar. */
    fun applyTheme() {
        setBackgroundColor(ResourceUtil.getColor("cd_background_color"))
        webBinder?.applyTheme(webView)
        if (ResourceUtil.isNightMode()) {
            StatusBarHelper.setNightStatusBar(activity)
        } else {
            StatusBarHelper.setDayStatusBar(activity)
        }
        onThemeChanged()
        titleBar?.onThemeChanged()
        titleBar?.setLeftIcon(ResourceUtil.getDrawable("back.svg"))
        stateView?.resetViews()
    }

    override fun onWindowStateChange(state: Byte) {
        // If the base window throws while handling the state, the lifecycle and WebView are left
        // unchanged.
        try { super<AbsWindow>.onWindowStateChange(state) } catch (e: Exception) { return }
        val lifecycle = lifecycleRegistry
        try {
            when {
                // State 19 dispatches ON_STOP and pauses WebView timers, 16 dispatches ON_PAUSE
                // and pauses the WebView, and 8 or 20 resume both and refresh the background and
                // status bar; other values do nothing. The DESTROYED check blocks events after
                // teardown, and the RESUMED check prevents resuming twice.
                state.toInt() == 19 -> {
                    if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
                        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                        webView?.pauseTimers()
                    }
                }
                state.toInt() == 16 -> {
                    if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
                        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                        webView?.onPause()
                    }
                }
                state.toInt() == 8 || state.toInt() == 20 -> {
                    if (lifecycle.currentState != Lifecycle.State.RESUMED) {
                        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
                        webView?.onResume()
                        webView?.resumeTimers()
                        setBackgroundColor(ResourceUtil.getColor("cd_background_color"))
                        if (ResourceUtil.isNightMode()) {
                            StatusBarHelper.setNightStatusBar(activity)
                        } else {
                            StatusBarHelper.setDayStatusBar(activity)
                        }
                    }
                }
            }
        } catch (e: Exception) {}
    }

    // The window (AbsWindow) and WindowCallBacks both give these; the window's own stand.
    override fun onContextMenuItemClick(item: ContextMenuItem?, userData: Any?) = super<AbsWindow>.onContextMenuItemClick(item, userData)

    override fun onContextMenuShow() = super<AbsWindow>.onContextMenuShow()

    override fun onContextMenuHide() = super<AbsWindow>.onContextMenuHide()
}
