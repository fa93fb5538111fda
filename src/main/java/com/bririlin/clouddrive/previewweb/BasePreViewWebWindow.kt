/*
 * Shows a full-screen window that previews a file in an embedded web engine. The file is either
 * local or a remote preview page whose address is fetched from a file id. initWindow builds the
 * view stack, picks the system WebView or UcWebView from a config switch, and starts the first
 * load. From then on, the engine callbacks drive a shared state controller through loading,
 * success, network error and file error. Page flags, a delayed content check on the main handler
 * and the first finished history index are shared by both engines' callbacks and by back handling.
 * Window state codes are mapped onto a private lifecycle registry, and teardown runs once, either
 * on a back-exit notification or on detach.
 */
package com.bririlin.clouddrive.previewweb

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Gravity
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
import com.uc.base.account.service.account.AccountManager
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.StatHelper
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadActionButton
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TitleBar
import com.ucweb.common.util.msg.NotificationDef

import nightmode.NightModeScript
import org.json.JSONObject
import app.camera.contract.PageInfo
import router.PageRouter
import systembar.SystemBarUtil
import dimen.DimenUtils
import app.webview2.SystemWebView
import app.webview2.UcWebView
import app.webview2.WebViewApi

import java.util.HashMap
import com.ui.edittext.ContextMenuItem

/**
 * Base window for web previews; subclasses supply the root container and how the page background
 * is painted. A non-empty localPath selects local loading; otherwise a non-empty fid triggers a
 * preview-address fetch with pwdId, stoken and fidToken. When cookie is non-empty it is set for
 * the fetched address before loading. isThirdOpen switches the stat entry to "third_app" and adds
 * the upload button.
 */
@SuppressLint("ViewConstructor")
abstract class BasePreViewWebWindow(
    context: Context,
    private val windowManager: WindowManager2,
    private val activity: Activity,
    private val fid: String = "",
    private val cookie: String = "",
    private val fileName: String = "",
    private val pwdId: String = "",
    private val stoken: String = "",
    private val fidToken: String = "",
    private val localPath: String = "",
    private val isThirdOpen: Boolean = false
) : AbsWindow(context), LifecycleOwner, WindowCallBacks, PageInfo {

    companion object {
        private const val TAG = "PreViewWebWindow"
        /**
         * Wait of 15,000 ms (15 s) after progress reaches 100 before checkPageLoadedRunnable
         * inspects the page flags.
         */
        private const val CHECK_PAGE_LOADED_DELAY_MS = 15000L
        /**
         * Upload button size in dp; the button is square, so this value is used for both width and
         * height.
         */
        private const val UPLOAD_ICON_WIDTH_DP = 36f
        private const val UPLOAD_ICON_RIGHT_MARGIN_DP = 12f
    }

    /**
     * Owner that actually closes the window; while it is null, closeWindow does nothing.
     */
    var controller: PreViewWebController? = null

    /**
     * Main-thread handler for toasts posted from engine callbacks and for the delayed load check;
     * all its callbacks are dropped in handleOnDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var titleBar: TitleBar? = null

    /**
     * Created only for third-party opens whose four upload drawables all resolve; otherwise it
     * stays null and refreshTheme skips it.
     */
    private var uploadButton: CloudDriveUploadActionButton? = null

    /**
     * 内容容器。
     */
    var contentContainer: FrameLayout? = null
        /**
         * Set once in initWindow and cleared in handleOnDestroy; the WebView and the black mask
         * live inside it.
         */
        private set

    /**
     * WebView 实例。
     */
    private var webView: WebViewApi? = null

    /**
     * 页面是否已经开始加载。
     */
    private var pageStarted = false

    /**
     * 页面是否已经加载完成。
     */
    private var pageFinished = false

    /**
     * 页面加载进度是否已经达到 100%。
     */
    private var progressFull = false

    /**
     * 黑色遮罩视图。
     */
    private var placeholderView: View? = null

    /**
     * 窗口是否已经执行过销毁逻辑。
     */
    private var destroyed = false

    /**
     * 内容层的状态视图控制器。
     */
    private var stateView: PreViewWebStateController? = null

    /**
     * WebView 主题处理帮助器。
     */
    private var themeHelper: BackgroundValueLazy? = null

    /**
     * 预览地址获取器。
     */
    private var previewUrlFetcher: PreViewWebUrlFetcher? = null

    /**
     * 当前是否使用系统 WebView。
     */
    private var useSystemWebView = true

    /**
     * 当前实际加载的预览地址。
     */
    var previewUrl: String = ""
        /**
         * Filled by loadLocalFile or by the fetch callback just before loadUrl, so it holds the
         * last address handed to the WebView.
         */
        private set

    /**
     * 初始页面对应的返回栈索引。
     */
    private var initialBackStackIndex = -1

    /**
     * 独立维护的生命周期状态。
     */
    val mLifecycle = LifecycleRegistry(this)

    /**
     * Registers this window as its own callback target so the WindowCallBacks overrides below
     * receive window events.
     */
    init {
        setWindowCallBacks(this)
    }

    /**
     * 创建窗口内容根容器。
     */
    protected abstract fun createContentContainer(): FrameLayout

    /**
     * 设置页面的基础背景色。
     */
    protected abstract fun setPageBackground(color: Int)

    /**
     * 初始化窗口标题栏、内容区和状态视图。
     */
    fun initWindow() {
        // Order matters in initWindow: children added later draw above earlier ones. The content
        // container sits at the bottom, the three state views above it, and the title bar and
        // upload button on top.
        val ctx = context

        StatHelper.setPageStat(this, false)
        setWindowNickName("Preview_Web_Window")
        setEnableSwipeGesture(false)
        setWindowType(-1)
        setStatusBarShow(true)
        setCanUseDrawingCache(false)

        // The subclass provides the root; the content container is offset by the title bar height
        // so the page starts below the bar.
        val root = createContentContainer()
        val cont = FrameLayout(ctx)
        contentContainer = cont
        root.addView(cont, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ).apply {
            topMargin = ResourceUtil.getDimension(R.dimen.common_titlebar_height).toInt()
        })

        // Engine setup runs before the state controller exists, so a failure is only recorded
        // here. It is shown as a file error once the controller is built below.
        var initFailed = false
        try {
            // Config value "1", which is also the default when the key is absent, selects the
            // system WebView; any other value selects UcWebView.
            useSystemWebView = "1" == CMSService.getInstance()
                .getParamConfig("cms_cloud_load_html_config", "1")
            ULog.i(TAG, "initWebView useSystemWebView=$useSystemWebView")

            // Black mask, hidden at first, stacked above the WebView and handed to
            // BackgroundValueLazy. A non-null themeHelper is what lets onPageStarted run the
            // night-mode injection.
            val mask = View(ctx).apply {
                setBackgroundColor(Color.BLACK)
                visibility = View.GONE
            }
            placeholderView = mask
            themeHelper = BackgroundValueLazy(mask)

            if (useSystemWebView) {
                initSystemWebView(ctx)
            } else {
                initUcWebView(ctx)
            }

            // The WebView is added before the mask so the mask covers it whenever it is shown.
            contentContainer?.addView(
                webView?.view,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            contentContainer?.addView(placeholderView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ))

            // A local path takes precedence over a file id; with both empty, no load starts here.
            if (localPath.isNotEmpty()) {
                stateView?.showLoading()
                loadLocalFile()
            } else if (fid.isNotEmpty()) {
                stateView?.showLoading()
                fetchPreviewUrlAndLoad()
            }
        } catch (t: Exception) {
            Log.e(TAG, "initWebView error: $t")
            initFailed = true
        }

        // Title bar height in pixels; contentTopMargin is a template whose top margin matches it.
        val titleBarPx = ResourceUtil.getDimension(R.dimen.common_titlebar_height).toInt()
        val contentTopMargin = FrameLayout.LayoutParams.MATCH_PARENT.let { matchParent ->
            FrameLayout.LayoutParams(matchParent, matchParent).apply { topMargin = titleBarPx }
        }

        // The loading view keeps its default visibility, while both error views start hidden.
        val loadingViewHost = PreViewWebLoadingView(ctx)
        // Each state view gets its own copy of the template params, so no two children share one
        // LayoutParams instance.
        root.addView(loadingViewHost, FrameLayout.LayoutParams(contentTopMargin))

        val errorViewHost = PreViewWebErrorView(ctx).apply {
            visibility = View.GONE
            // Retry goes through reloadPage, which chooses between reloading the current page and
            // loading again from the source.
            setOnRetryClickListener { reloadPage() }
        }
        root.addView(errorViewHost, FrameLayout.LayoutParams(contentTopMargin))

        val fileErrorViewHost = PreViewWebFileErrorView(ctx).apply {
            visibility = View.GONE
            // The file-error view only offers leaving, through closeWindow.
            setOnGoBackClickListener { closeWindow() }
        }
        root.addView(fileErrorViewHost, FrameLayout.LayoutParams(contentTopMargin))

        // Same mapping as webview_entry in getExtras: a third-party open wins; otherwise it is
        // "cloud" without a local path and "local" with one.
        val entryType = when {
            isThirdOpen -> "third_app"
            localPath.isEmpty() -> "cloud"
            else -> "local"
        }
        val vc = PreViewWebStateController(loadingViewHost, errorViewHost, fileErrorViewHost, fileName, entryType)
        // Retry hook given to the controller; it stops whatever the WebView is currently loading.
        vc.retryAction = {
            webView?.stopLoading()
        }
        stateView = vc
        // Shows the failure recorded in the try block, now that the controller exists.
        if (initFailed) {
            vc.showFileError()
        }

        titleBar = TitleBar(ctx).apply {
            setTitle(if (fileName.isNotEmpty()) fileName else "")
            setBackIcon(ResourceUtil.getDrawable("back.svg"))
            setRightVisible(false)
            // Title bar clicks follow the same rule as the hardware back key: step back in
            // history, or close when on the initial page.
            setOnTitleBarClickListener { handleBackNavigation() }
        }

        val titleBarPxFinal = ResourceUtil.getDimension(R.dimen.common_titlebar_height).toInt()
        root.addView(titleBar?.getView(), FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ))

        // Upload drawables are looked up by name in the app package. getIdentifier returns 0 for
        // an unknown name, and all four must resolve or the button is skipped with a warning.
        if (isThirdOpen) {
            val pn = ctx.applicationContext
            val pkgName = pn.packageName
            val res = pn.resources
            val idNormal = res.getIdentifier("cd_ucoffice_upload", "drawable", pkgName)
            val idUploading = res.getIdentifier("cd_ucoffice_uploading_bg", "drawable", pkgName)
            val idUploadingAnim = res.getIdentifier("cd_ucoffice_uploading", "drawable", pkgName)
            val idDone = res.getIdentifier("cd_ucoffice_already_upload", "drawable", pkgName)
            if (idNormal != 0 && idUploading != 0 && idUploadingAnim != 0 && idDone != 0) {
                uploadButton = CloudDriveUploadActionButton(ctx, idNormal, idUploading, idUploadingAnim, idDone).apply {
                    filePath = localPath.removePrefix("file://")
                    uploadStarter = { openCloudDriveDocumentPage() }
                    sendToPcAction = { openSendToPCGuidePage() }
                }

                val iconSize = DimenUtils.dpToPx(UPLOAD_ICON_WIDTH_DP)
                val marginEnd = DimenUtils.dpToPx(UPLOAD_ICON_RIGHT_MARGIN_DP)
                root.addView(uploadButton?.rootLayout, FrameLayout.LayoutParams(iconSize, iconSize).apply {
                    gravity = Gravity.TOP or Gravity.END
                    setMarginEnd(marginEnd)
                    // Centres the icon vertically in the title bar; for example, a 144 px bar and
                    // a 108 px icon give an 18 px top margin.
                    topMargin = (titleBarPxFinal - iconSize) / 2
                })
            } else {
                ULog.w(TAG, "Upload icon resources not found")
            }
        }

        // Initial background; refreshTheme and the resume state apply it again.
        setPageBackground(ResourceUtil.getColor("cd_background_color"))
    }

    /**
     * 关闭当前窗口。
     */
    fun closeWindow() {
        // Delegates to the controller, which does the actual removal.
        controller?.closePreViewWebWindow()
    }

    /**
     * Fixed stat identifiers reported through PageInfo.
     */
    override fun getSpm(): String = "a2s0k.45987545.0.0"

    override fun getPageName(): String = "page_clouddrive_webview"

    /**
     * Builds the stat extras fresh on each call. log_type is "1" when logged in and "0" otherwise,
     * and "entry" is a fixed value.
     */
    override fun getExtras(): Map<String, String> {
        val auth = AccountManager.getInstance()
        val map = HashMap<String, String>()
        map["ev_ct"] = "clouddrive"
        map["title"] = fileName
        map["entry"] = "unknow"
        map["log_type"] = if (auth.isLogin()) "1" else "0"
        if (isThirdOpen) {
            map["webview_entry"] = "third_app"
        } else {
            map["webview_entry"] = if (localPath.isEmpty()) "cloud" else "local"
        }
        return map
    }

    /**
     * Both return true so the window takes part in stop and resume state changes.
     */
    override fun supportStateStop(): Boolean = true

    override fun supportStateResume(): Boolean = true

    /**
     * 销毁窗口内容和生命周期状态。
     */
    private fun handleOnDestroy() {
        // Runs at most once, although both the back-exit notification and detach call it. The flag
        // also makes late fetch callbacks and queued toasts do nothing.
        if (destroyed) {
            return
        }
        destroyed = true
        try {
            // The lifecycle moves to DESTROYED first, so observers see ON_DESTROY before the
            // WebView is torn down; the check keeps the event from being sent twice.
            if (mLifecycle.currentState != Lifecycle.State.DESTROYED) {
                mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            }
            handler.removeCallbacks(checkPageLoadedRunnable)
            stateView?.destroy()
            // Cancels an in-flight fetch; its callback also checks destroyed.
            previewUrlFetcher?.cancel()
            // Loading is stopped before destroy. References are nulled afterwards so later
            // null-safe calls become no-ops.
            webView?.stopLoading()
            webView?.destroy()
            webView = null
            placeholderView = null
            themeHelper = null
            stateView = null
            previewUrlFetcher = null
            contentContainer?.removeAllViews()
            contentContainer = null
            // Clears anything still queued, including toasts posted from engine callbacks.
            handler.removeCallbacksAndMessages(null)
        } catch (t: Exception) {
            Log.e(TAG, "handleOnDestroy: $t")
        }
    }

    /**
     * 使用系统 WebView 初始化。
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initSystemWebView(ctx: Context) {
        // Wraps a platform WebView; file access is granted only when a local path is being
        // previewed.
        webView = SystemWebView(WebView(ctx)).also { wv ->
            wv.settings2.apply {
                setJavaScriptEnabled(true)
                setDomStorageEnabled(true)
                setAllowFileAccess(localPath.isNotEmpty())
                setLoadWithOverviewMode(true)
                setUseWideViewPort(true)
                setDisplayZoomControls(false)
                setBuiltInZoomControls(true)
                setSupportZoom(true)
            }
            wv.setViewClient(object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, icon: Bitmap?) {
                    super.onPageStarted(view, url, icon)
                    ULog.i(TAG, "onPageStarted: $url")

                    // A new load resets the flags to not-full, started and not-finished;
                    // checkPageLoadedRunnable reads them.
                    progressFull = false
                    pageStarted = true
                    pageFinished = false

                    // A starting page cancels any content check still pending from a previous
                    // load.
                    handler.removeCallbacks(checkPageLoadedRunnable)

                    // Once the controller reports failure, loading is not shown again until
                    // reloadPage resets the controller.
                    if (stateView?.isFailed != true) {
                        stateView?.showLoading()
                    }

                    // Runs only when the mask helper exists, the active wrapper is not a
                    // SystemWebView and the app is in night mode. It sets the background colour,
                    // injects the night-mode script when it is non-empty, then switches the page's
                    // theme manager to NightMode if the page defines one.
                    if (themeHelper != null) {
                        val sw = webView
                        if (sw != null && sw !is SystemWebView && ResourceUtil.isNightMode()) {
                            sw.setBackgroundColor(-15657958)
                            val insertJs = NightModeScript.getInstance().getScript()
                            if (!insertJs.isNullOrEmpty()) {
                                sw.evaluateJavascript(insertJs, null)
                            }
                            sw.evaluateJavascript(";(function(){ if (!window.\$UCThemeManager) return; \$UCThemeManager['Theme'].changeTheme('NightMode'); })();", null)
                        }
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    ULog.i(TAG, "onPageFinished: $url")

                    pageFinished = true

                    // Records the history index of the first finished page only; back handling
                    // treats this index or lower as the initial page.
                    if (initialBackStackIndex < 0) {
                        initialBackStackIndex = webView?.currentIndex ?: 0
                        ULog.i(TAG, "initialBackStackIndex=$initialBackStackIndex")
                    }

                    handler.removeCallbacks(checkPageLoadedRunnable)

                    // Capture-phase listeners cancel every form submit and submit-button click.
                    // They then set the title to a marker that onReceivedTitle turns into the
                    // not-supported toast.
                    val disableFormJs = "(function() {" +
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
                    webView?.evaluateJavascript(disableFormJs, null)

                    // Success is shown only when no failure is recorded, so an earlier error view
                    // stays up after the page finishes.
                    if (stateView?.isFailed != true) {
                        stateView?.showSuccess()
                    }
                }

                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    ULog.i(TAG, "onReceivedError: $errorCode, $description, $failingUrl")

                    handler.removeCallbacks(checkPageLoadedRunnable)

                    // These codes show the retryable error view; every other code shows the file
                    // error view, which only offers going back.
                    if (errorCode == -2 || errorCode == -6 ||
                        errorCode == -7 || errorCode == -8 ||
                        errorCode == -1) {
                        stateView?.showError()
                    } else {
                        stateView?.showFileError()
                    }
                }

                // HTTP errors are only logged and leave the view state unchanged.
                override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                    super.onReceivedHttpError(view, request, errorResponse)
                    val statusCode = errorResponse?.statusCode ?: 0
                    ULog.i(TAG, "onReceivedHttpError: statusCode=$statusCode, url=${request?.url}")
                }

                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    // A null request or URL is consumed, so nothing loads.
                    val url = request?.url ?: return true
                    val urlStr = url.toString()
                    val scheme = request.url?.scheme ?: ""

                    // Schemes are compared in lower case, so "Weixin" is blocked too; the toast is
                    // posted to the handler rather than shown inline.
                    val blockedSchemes = setOf("alipay", "alipays", "weixin", "wechat")
                    if (blockedSchemes.contains(scheme.lowercase())) {
                        ULog.i(TAG, "Blocked navigation to payment scheme: $scheme, url=$urlStr")
                        if (!destroyed) {
                            handler.post { showNotSupportedToast() }
                        }
                        return true
                    }

                    if (scheme == "file" && urlStr.startsWith("file://")) {
                        val path = urlStr.removePrefix("file://")
                        if (path.isNotEmpty() && !path.startsWith("/")) {
                            val correctedUrl = urlStr.replaceFirst("file://", "https://")
                            ULog.i(TAG, "Corrected malformed file URL to: $correctedUrl")
                            view?.loadUrl(correctedUrl)
                            return true
                        }
                    }
                    // Any other scheme is offered to the system through ACTION_VIEW in a new task.
                    // The navigation is consumed whether or not an app handles it.
                    if (scheme != "file" && scheme != "http" && scheme != "https") {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, request.url).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            ctx.startActivity(intent)
                        } catch (e: Exception) {
                            ULog.i(TAG, "No app can handle scheme: $scheme, url=$urlStr")
                        }
                        return true
                    }
                    // http, https and absolute file URLs are loaded by the WebView itself.
                    return false
                }
            })

            wv.setChromeClient(object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // Schedules the content check once per load. progressFull stays true until the
                    // next onPageStarted, and nothing is scheduled after a failure.
                    if (newProgress >= 100) {
                        if (!progressFull && stateView?.isFailed != true) {
                            progressFull = true
                            ULog.i(TAG, "Progress reached 100, scheduling content check after ${CHECK_PAGE_LOADED_DELAY_MS}ms")
                            handler.removeCallbacks(checkPageLoadedRunnable)
                            handler.postDelayed(checkPageLoadedRunnable, CHECK_PAGE_LOADED_DELAY_MS)
                        }
                    }
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    // This is the marker set by the form-blocking script; the title is cleared
                    // afterwards so the same marker can fire again.
                    if (title == "__preview_blocked__") {
                        if (!destroyed) handler.post { showNotSupportedToast() }
                        webView?.evaluateJavascript("document.title = ''", null)
                    }
                }
            })
        }
    }

    /**
     * 使用 UC WebView 初始化。
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initUcWebView(ctx: Context) {
        // Same settings and callbacks as initSystemWebView, built on the UcWebView types and their
        // settings3 object.
        webView = UcWebView(com.uc.webview.export.WebView(ctx)).also { wv ->
            wv.settings3.apply {
                setJavaScriptEnabled(true)
                setDomStorageEnabled(true)
                setAllowFileAccess(localPath.isNotEmpty())
                setLoadWithOverviewMode(true)
                setUseWideViewPort(true)
                setDisplayZoomControls(false)
                setBuiltInZoomControls(true)
                setSupportZoom(true)
            }
            wv.setViewClient(object : com.uc.webview.export.WebViewClient() {
                override fun onPageStarted(view: com.uc.webview.export.WebView?, url: String?, icon: Bitmap?) {
                    super.onPageStarted(view, url, icon)
                    ULog.i(TAG, "onPageStarted: $url")

                    progressFull = false
                    pageStarted = true
                    pageFinished = false

                    handler.removeCallbacks(checkPageLoadedRunnable)

                    if (stateView?.isFailed != true) {
                        stateView?.showLoading()
                    }

                    // Same night-mode rule as the system client: only when the active wrapper is
                    // not a SystemWebView and night mode is on.
                    if (themeHelper != null) {
                        val sw = webView
                        if (sw != null && sw !is SystemWebView && ResourceUtil.isNightMode()) {
                            sw.setBackgroundColor(-15657958)
                            val insertJs = NightModeScript.getInstance().getScript()
                            if (!insertJs.isNullOrEmpty()) {
                                sw.evaluateJavascript(insertJs, null)
                            }
                            sw.evaluateJavascript(";(function(){ if (!window.\$UCThemeManager) return; \$UCThemeManager['Theme'].changeTheme('NightMode'); })();", null)
                        }
                    }
                }

                override fun onPageFinished(view: com.uc.webview.export.WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    ULog.i(TAG, "onPageFinished: $url")

                    pageFinished = true

                    // Same first-finished history index used by isAtInitialPage.
                    if (initialBackStackIndex < 0) {
                        initialBackStackIndex = webView?.currentIndex ?: 0
                        ULog.i(TAG, "initialBackStackIndex=$initialBackStackIndex")
                    }

                    handler.removeCallbacks(checkPageLoadedRunnable)

                    val disableFormJs = "(function() {" +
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
                    webView?.evaluateJavascript(disableFormJs, null)

                    if (stateView?.isFailed != true) {
                        stateView?.showSuccess()
                    }
                }

                override fun onReceivedError(view: com.uc.webview.export.WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    ULog.i(TAG, "onReceivedError: $errorCode, $description, $failingUrl")

                    handler.removeCallbacks(checkPageLoadedRunnable)

                    // Same split as the system client: these codes get the retryable view, and all
                    // others get the file error view.
                    if (errorCode == -2 || errorCode == -6 ||
                        errorCode == -7 || errorCode == -8 ||
                        errorCode == -1) {
                        stateView?.showError()
                    } else {
                        stateView?.showFileError()
                    }
                }

                override fun onReceivedHttpError(view: com.uc.webview.export.WebView?, request: com.uc.webview.export.WebResourceRequest?, errorResponse: com.uc.webview.export.WebResourceResponse?) {
                    super.onReceivedHttpError(view, request, errorResponse)
                    val statusCode = errorResponse?.statusCode ?: 0
                    ULog.i(TAG, "onReceivedHttpError: statusCode=$statusCode, url=${request?.url}")
                }

                // Same URL rules as the system client: a null request is consumed, payment schemes
                // are blocked, relative file URLs are rewritten to https, and foreign schemes go
                // to ACTION_VIEW.
                override fun shouldOverrideUrlLoading(view: com.uc.webview.export.WebView?, request: com.uc.webview.export.WebResourceRequest?): Boolean {
                    val url = request?.url ?: return true
                    val urlStr = url.toString()
                    val scheme = request.url?.scheme ?: ""

                    val blockedSchemes = setOf("alipay", "alipays", "weixin", "wechat")
                    if (blockedSchemes.contains(scheme.lowercase())) {
                        ULog.i(TAG, "Blocked navigation to payment scheme: $scheme, url=$urlStr")
                        if (!destroyed) {
                            handler.post { showNotSupportedToast() }
                        }
                        return true
                    }

                    if (scheme == "file" && urlStr.startsWith("file://")) {
                        val path = urlStr.removePrefix("file://")
                        if (path.isNotEmpty() && !path.startsWith("/")) {
                            val correctedUrl = urlStr.replaceFirst("file://", "https://")
                            ULog.i(TAG, "Corrected malformed file URL to: $correctedUrl")
                            view?.loadUrl(correctedUrl)
                            return true
                        }
                    }
                    if (scheme != "file" && scheme != "http" && scheme != "https") {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, request.url).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            ctx.startActivity(intent)
                        } catch (e: Exception) {
                            ULog.i(TAG, "No app can handle scheme: $scheme, url=$urlStr")
                        }
                        return true
                    }
                    return false
                }
            })

            wv.setChromeClient(object : com.uc.webview.export.WebChromeClient() {
                override fun onProgressChanged(view: com.uc.webview.export.WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // Same once-per-load scheduling of the content check as the system client.
                    if (newProgress >= 100) {
                        if (!progressFull && stateView?.isFailed != true) {
                            progressFull = true
                            ULog.i(TAG, "Progress reached 100, scheduling content check after ${CHECK_PAGE_LOADED_DELAY_MS}ms")
                            handler.removeCallbacks(checkPageLoadedRunnable)
                            handler.postDelayed(checkPageLoadedRunnable, CHECK_PAGE_LOADED_DELAY_MS)
                        }
                    }
                }

                override fun onReceivedTitle(view: com.uc.webview.export.WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    if (title == "__preview_blocked__") {
                        if (!destroyed) handler.post { showNotSupportedToast() }
                        webView?.evaluateJavascript("document.title = ''", null)
                    }
                }
            })
        }
    }

    /**
     * 加载本地文件地址。
     */
    private fun loadLocalFile() {
        val targetUrl = if (localPath.startsWith("file://") || localPath.startsWith("http")) {
            localPath
        } else {
            "file://$localPath"
        }
        ULog.i(TAG, "loadLocalFile fileName=$fileName, targetUrl=$targetUrl")
        previewUrl = targetUrl
        webView?.loadUrl(targetUrl)
    }

    /**
     * 判断当前 WebView 是否仍然停留在初始页面。
     */
    private fun isAtInitialPage(): Boolean {
        // Before any page has finished, the index is -1 and the window counts as on its initial
        // page. For example, an initial index of 0 and a current index of 2 mean back steps
        // through history instead of closing.
        val currentIndex = webView?.currentIndex ?: 0
        return initialBackStackIndex < 0 || currentIndex <= initialBackStackIndex
    }

    /**
     * 不在初始页面时后退，否则关闭窗口。
     */
    private fun handleBackNavigation() {
        if (!isAtInitialPage()) {
            webView?.goBack()
        } else {
            closeWindow()
        }
    }

    /**
     * 重新加载当前页面。
     */
    private fun reloadPage() {
        // Ignored after teardown.
        if (destroyed) return
        // Clears pageStarted and the controller's failure state so the new load can show loading
        // and then success again.
        pageStarted = false
        stateView?.resetState()
        stateView?.showLoading()
        // Off the initial page, the current page is reloaded. On it, the source is loaded again,
        // so a remote preview fetches a fresh address.
        if (!isAtInitialPage()) {
            webView?.reload()
        } else if (localPath.isNotEmpty()) {
            loadLocalFile()
        } else {
            fetchPreviewUrlAndLoad()
        }
    }

    /**
     * 已登录时打开云盘文档页。
     */
    private fun openCloudDriveDocumentPage() {
        // Does nothing when not logged in; otherwise it builds a Flutter route with fixed
        // parameters and opens it through PageRouter.
        if (AccountManager.getInstance().isLogin()) {
            val params = mapOf(
                "title" to "相册",
                "filePageType" to "image",
                "from" to "clouddrive_icon",
                "newVersion" to "1"
            )
            val routeParams = mapOf(
                "statParams" to emptyMap<String, Any>(),
                "flutter_view_mode" to mapOf("immerse" to true),
                "window_mode" to emptyMap<String, Any>(),
                "params" to params
            )
            val url = (PageRouter.getInstance() as PageRouter)
                .buildUrl("flutter", "cloud_disk", "/clouddrive/document_main_page", routeParams, false, null)
            (PageRouter.getInstance() as PageRouter).open(url)
        }
    }

    /**
     * 打开发送到电脑的引导页。
     */
    private fun openSendToPCGuidePage() {
        try {
            // The "#entry#" placeholder in the guide address is replaced with "local_doc_preview"
            // before the page is opened as a "biz" window; any exception is only logged.
            val url = "https://act.cloudpreview.example/apps/sendtopc/routes/guide?entry=#entry#&uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AW_EXIT_ANI%401%7COPT%3AW_ENTER_ANI%401"
                .replace("#entry#", "local_doc_preview")
            val json = JSONObject()
            json.put("url", url)
            json.put("window_type", "biz")
            JSApiBizHandler.openPage(json)
        } catch (e: Exception) {
            ULog.e(TAG, "openSendToPCGuidePage error: ${e.message}")
        }
    }

    /**
     * 获取预览地址并开始加载远程页面。
     */
    private fun fetchPreviewUrlAndLoad() {
        // The fetcher is created once and reused by retries; handleOnDestroy cancels it and clears
        // it.
        if (previewUrlFetcher == null) {
            previewUrlFetcher = PreViewWebUrlFetcher(fid, pwdId, stoken, fidToken) { tag, msg -> ULog.i(tag, msg) }
        }
        previewUrlFetcher?.fetch(object : PreViewWebUrlFetcher.FetchCallback {
            override fun onPreviewUrl(previewUrl: String, fileName: String) {
                // Results that arrive after teardown are dropped.
                if (destroyed) return
                this@BasePreViewWebWindow.previewUrl = previewUrl
                // The fetched name fills the title only when no name was passed in.
                if (this@BasePreViewWebWindow.fileName.isEmpty() && fileName.isNotEmpty()) {
                    titleBar?.setTitle(fileName)
                }
                // The cookie is written to the active engine's cookie manager for the preview
                // address before loadUrl, so the first request carries it; flush persists it.
                if (cookie.isNotEmpty()) {
                    if (useSystemWebView) {
                        val cm = CookieManager.getInstance()
                        cm.setAcceptCookie(true)
                        cm.setCookie(previewUrl, cookie)
                        cm.flush()
                    } else {
                        val cm = com.uc.webview.export.CookieManager.getInstance()
                        cm.setAcceptCookie(true)
                        cm.setCookie(previewUrl, cookie)
                        cm.flush()
                    }
                }
                webView?.loadUrl(previewUrl)
                // Only the host is logged, not the full address; a parse failure logs an empty
                // host.
                val host = try {
                    Uri.parse(previewUrl).host
                } catch (_: Exception) {
                    ""
                }
                ULog.i(TAG, "loadUrl host=$host")
            }

            // A fetch failure shows the retryable error view, whose retry calls reloadPage.
            override fun onError() {
                if (destroyed) return
                stateView?.showError()
            }
        })
    }

    /**
     * 主题切换回调。
     */
    fun refreshTheme() {
        // Reapplies the background and system bar style, then the window's own onThemeChanged,
        // then each child view. The back icon is reloaded so it follows the new theme.
        setPageBackground(ResourceUtil.getColor("cd_background_color"))
        if (ResourceUtil.isNightMode()) {
            SystemBarUtil.setNightStyle(activity)
        } else {
            SystemBarUtil.setDayStyle(activity)
        }
        onThemeChanged()

        titleBar?.onThemeChanged()
        titleBar?.setBackIcon(ResourceUtil.getDrawable("back.svg"))
        uploadButton?.refreshIcons()
        stateView?.resetViews()
    }

    /**
     * 确保生命周期到达创建状态。
     */
    fun ensureLifecycleCreated() {
        // Moves the registry from INITIALIZED to CREATED; later calls do nothing.
        if (mLifecycle.currentState == Lifecycle.State.INITIALIZED) {
            mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        }
    }

    override fun onWindowStateChange(newState: Byte) {
        try {
            // If the base handler throws, the lifecycle and WebView are left untouched for this
            // change.
            super.onWindowStateChange(newState)
        } catch (_: Exception) {
            return
        }
        try {
            when (newState.toInt()) {
                // States 8 and 20 resume the lifecycle, WebView and JS timers and reapply the
                // background and bar style. This happens only when not already resumed, so repeats
                // do nothing.
                8, 20 -> {
                    if (mLifecycle.currentState != Lifecycle.State.RESUMED) {
                        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
                        webView?.onResume()
                        webView?.resumeTimers()
                        setPageBackground(ResourceUtil.getColor("cd_background_color"))
                        if (ResourceUtil.isNightMode()) {
                            SystemBarUtil.setNightStyle(activity)
                        } else {
                            SystemBarUtil.setDayStyle(activity)
                        }
                    }
                }
                // State 19 sends ON_STOP and pauses JS timers, unless the lifecycle is already
                // destroyed.
                19 -> {
                    if (mLifecycle.currentState != Lifecycle.State.DESTROYED) {
                        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                        webView?.pauseTimers()
                    }
                }
                // State 16 sends ON_PAUSE and pauses the WebView, unless the lifecycle is already
                // destroyed; other state codes change nothing here.
                16 -> {
                    if (mLifecycle.currentState != Lifecycle.State.DESTROYED) {
                        mLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                        webView?.onPause()
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Returns the window behind the given window when it is an AbsWindow, otherwise the window
     * behind the current one.
     */
    override fun onGetViewBehind(view: View): View? {
        return if (view is AbsWindow) {
            windowManager.getWindowBehind(view)
        } else {
            windowManager.getWindowBehind(windowManager.getCurrentWindow())
        }
    }

    /**
     * State changes reported for other windows are ignored.
     */
    override fun onWindowStateChange(window: AbsWindow?, newState: Byte) {
    }

    fun onNotification(type: Int, message: Message) {
        // Only the back-exit notification triggers teardown; every other type is ignored.
        if (type == NotificationDef.N_ACTIVITY_BACK_EXIT) {
            handleOnDestroy()
        }
    }

    override fun popBackgroundWindow(window: AbsWindow?) {}

    /**
     * An exit event closes through the controller, whatever the value of isImmediately.
     */
    override fun onWindowExitEvent(isImmediately: Boolean) {
        closeWindow()
    }

    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        return try {
            // While the activity is being destroyed or finishing, every key is consumed without
            // action.
            if (activity.isDestroyed || activity.isFinishing) {
                true
            } else if (event != null &&
                event.action == KeyEvent.ACTION_UP &&
                keyCode == KeyEvent.KEYCODE_BACK) {
                // Back acts on release only; the down event and other keys return false and stay
                // unconsumed.
                if (!isAtInitialPage()) {
                    webView?.goBack()
                } else {
                    closeWindow()
                }
                true
            } else {
                false
            }
        } catch (ex: Exception) {
            ULog.i(TAG, ex.toString())
            false
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detach also tears down; the destroyed flag stops a second run after the back-exit
        // notification.
        handleOnDestroy()
    }

    /**
     * 检查页面是否真正加载完成。
     */
    private val checkPageLoadedRunnable = Runnable {
        // Runs 15 s after progress first reached 100 for a load. It shows the file error only when
        // onPageStarted has not fired since construction or the last reloadPage and the page has
        // not finished; a failed, finished or started page is left as is.
        ULog.i(TAG, "Progress reached 100 but page not loaded after ${CHECK_PAGE_LOADED_DELAY_MS}ms, checking content")

        if (stateView?.isFailed == true) return@Runnable

        if (pageFinished) {
            ULog.i(TAG, "checkPageLoadedAfterProgressFull: onPageFinished already called, page loaded normally")
            return@Runnable
        }

        if (pageStarted) {
            ULog.i(TAG, "checkPageLoadedAfterProgressFull: onPageStarted called, page still loading, skip error")
            return@Runnable
        }

        ULog.i(TAG, "checkPageLoadedAfterProgressFull: no onPageStarted/onPageFinished after ${CHECK_PAGE_LOADED_DELAY_MS}ms, showing error")
        stateView?.showFileError()
    }

    /**
     * 提示用户该操作不被支持。
     */
    private fun showNotSupportedToast() {
        // Checked again at run time, because the toast is posted from engine callbacks and may
        // arrive late.
        if (!destroyed) {
            Toast.makeText(context, "该操作不被支持", Toast.LENGTH_SHORT).show()
        }
    }

    // The window (AbsWindow) and WindowCallBacks both give these; the window's own stand.
    override fun onContextMenuItemClick(item: ContextMenuItem?, userData: Any?) = super<AbsWindow>.onContextMenuItemClick(item, userData)

    override fun onContextMenuShow() = super<AbsWindow>.onContextMenuShow()

    override fun onContextMenuHide() = super<AbsWindow>.onContextMenuHide()
}
