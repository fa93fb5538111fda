/*
 * Builds the web view for picture editing and returns it wrapped together with its JavaScript
 * bridge. createWebView sets up a plugin set and an argument map, creates a CompassWebView and
 * takes its WebViewWrapper. It then attaches a callback whose resource client serves requests from
 * local resources or the brivanix cache, a text selection client and a long-click handler. One
 * jsCallbackID, derived from cameraId, is shared by the creation arguments, the
 * PicEditJsSdkInvoker registered with AppWorkerHelper and the returned PicEditWebViewWrapper, so
 * JavaScript calls from this page reach the callbacks passed in. A long click on an edit box
 * starts text selection after a configurable delay.
 */
package app.webview

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import androidx.lifecycle.MutableLiveData
import app.picedit.bridge.PicEditJsSdkInvoker
import app.picedit.bridge.PicEditWebViewWrapper
import imageedit.PageData
import com.uc.compass.webview.CompassWebViewClient
import com.uc.nezha.plugin.PluginConfig
import com.uc.nezha.plugin.fastscroll.FastScrollPlugin
import com.uc.nezha.plugin.fontsize.FontSizePlugin
import com.uc.nezha.plugin.tapscrollpage.TapScrollPagePlugin
import com.uc.nezha.plugin.useragent.UserAgentPlugin
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebResourceResponse
import com.uc.webview.export.WebView
import com.uc.webview.export.WebViewClient
import com.uc.webview.export.extension.TextSelectionExtension
import com.uc.webview.export.extension.UCClient
import com.alrivik.feature.compass.adapter.CompassWebView
import com.alrivik.feature.compass.adapter.CompassWebViewFactory
import com.alrivik.feature.webwindow.injection.JsInjector
import com.alrivik.feature.webwindow.nezha.plugin.ImmersivePlugin
import com.alrivik.feature.webwindow.webview.WebViewCallback
import com.alrivik.feature.webwindow.webview.WebViewImpl
import com.alrivik.feature.webwindow.webview.WebViewPageListener
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.ucweb.common.util.thread.ThreadManager
import elrator.AppWorkerHelper
import cms.CmsConfig
import app.bandwidth2.LocalResourceHandler
import webcache.BrivanixCacheInterceptor
import liveevent.ClickCallback

object WebViewFactory {

    /**
     * Starts text selection on the wrapper; only the delayed task posted by handleLongClick calls
     * it.
     */
    private fun release(wrapper: WebViewWrapper) {
        wrapper.startTextSelection()
    }

    /**
     * Asks for a custom selection menu, yet showSelectionMenu and onUpdateMenuPosition ignore
     * their input, so this class draws no menu. Search and share report the click as handled, and
     * the share item is hidden.
     */
    class TextSelectionHandler : TextSelectionExtension.TextSelectionClient() {
        override fun needCustomMenu(): Boolean = true

        override fun showSelectionMenu(visible: Boolean) = Unit

        override fun onUpdateMenuPosition(
            leftTopPoint: Point,
            rightBottomPoint: Point,
            leftHandleRect: Rect,
            rightHandleRect: Rect
        ) = Unit

        override fun onSearchClicked(value: String): Boolean = true

        override fun onShareClicked(value: String): Boolean = true

        override fun shouldShowShareItem(): Boolean = false
    }

    /**
     * Always returns true, so every long click is consumed, including ones on non-edit content
     * where nothing else happens.
     */
    private fun handleLongClick(wrapper: WebViewWrapper, v: View): Boolean {
        val result: WebView.HitTestResult = wrapper.getHitTestResult()
        // 类型 9 为编辑框，延迟后开始选词
        if (result.type == 9) {
            // The delay comes from the CMS key cms_select_text_delay_ms and is 100 ms when the key
            // is unset.
            val delayTime = CmsConfig.getLong("cms_select_text_delay_ms", 100L)
            // Selection starts in a later task after the delay, not inside the click callback.
            ThreadManager.postDelayed(2, { release(wrapper) }, delayTime)
        }
        return true
    }

    class WebViewCreateListener : WebViewWrapper.WebViewLifecycleListener {
        override fun onWebViewImplCreated(webView: WebViewImpl) {
        }

        override fun onWebViewCreated(webView: WebViewWrapper) {
            // This is the same color value that createWebView sets on the wrapper after creation.
            webView.getBrowserWebView().setBackgroundColor(-0xd0c08)
        }
    }

    fun createWebView(
        cameraId: Int,
        context: Context,
        pageDataClickCallback: ClickCallback<PageData>?,
        setUserUploadPortraitClickCallback: ClickCallback<Boolean>?,
        fontSizeContainsCallback: ClickCallback<Boolean>?,
        getFontSizeClickCallback: ClickCallback<String>?,
        valueClickCallback: MutableLiveData<Boolean>?): PicEditWebViewWrapper {
        val pluginConfig = PluginConfig()
        pluginConfig.addPlugins(
            FontSizePlugin::class.java,
            FastScrollPlugin::class.java,
            UserAgentPlugin::class.java,
            TapScrollPagePlugin::class.java,
            ImmersivePlugin::class.java
        )
        val args: MutableMap<String?, Any?> = HashMap()
        // For example, cameraId 3 gives jsCallbackID 8388611. The same value is used in args, the
        // invoker and the returned wrapper, so all three must stay in step.
        val jsCallbackID = cameraId + 8388608
        args["sync"] = false
        args["IMMERSIVE"] = true
        args["jsCallbackID"] = jsCallbackID
        args["config"] = pluginConfig
        args["backgroundColor"] = -1
        // The listener is handed over through args, so it runs when the view is created inside the
        // CompassWebView constructor below.
        args["onWebViewCreatedListener"] = WebViewCreateListener()
        CompassWebViewFactory.getInstance()
        val compassWebView: CompassWebView = CompassWebView(context, args)
        val compassWebViewClient = CompassWebViewClient()
        compassWebView.setClient(compassWebViewClient)
        // The cast throws if the compass view is not backed by a WebViewWrapper.
        val webViewWrapper = compassWebView.getView() as WebViewWrapper
        // The bridge supplies the resource client that intercepts every request of this page.
        val compassWebViewCallback: WebViewCallback = WebViewClientBridge(webViewWrapper)
        webViewWrapper.setWebViewCallback(compassWebViewCallback)
        webViewWrapper.setTextSelectionClient(TextSelectionHandler())
        webViewWrapper.setLongClickListener(View.OnLongClickListener { v: View -> handleLongClick(webViewWrapper, v) })
        val webViewSetting = webViewWrapper.getWebViewSetting()
        // The call is skipped when the wrapper has no settings object.
        webViewSetting?.setEnabled(false)
        webViewWrapper.setBackgroundColor(-0xd0c08)
        val jsInjector: JsInjector = JsInjector()
        val picEditJsSdkInvoker = PicEditJsSdkInvoker(jsCallbackID, pageDataClickCallback, setUserUploadPortraitClickCallback, fontSizeContainsCallback, getFontSizeClickCallback, valueClickCallback)
        // Registration makes the invoker reachable through AppWorkerHelper. This method does not
        // unregister it.
        AppWorkerHelper.register(picEditJsSdkInvoker)
        return PicEditWebViewWrapper(webViewWrapper, jsCallbackID, jsInjector, picEditJsSdkInvoker)
    }

    /**
     * The webViewPageListener is ignored, and each call creates a fresh ResourceInterceptClient.
     */
    class  WebViewClientBridge(webViewWrapper: WebViewWrapper) : WebViewCallback(webViewWrapper) {

        override fun createUcClient(): UCClient? = UCClient()

        override fun createResourceClient(webViewPageListener: WebViewPageListener): WebViewClient? {
            return ResourceInterceptClient()
        }

        class ResourceInterceptClient : WebViewClient() {
            override fun shouldInterceptRequest(
                view: WebView,
                webResourceRequest: WebResourceRequest
            ): WebResourceResponse? {
                // Local resources take priority; the brivanix cache is asked only when the local
                // handler returns null, and null from both lets the request load normally.
                val localResourceResponse = LocalResourceHandler.interceptRequest(webResourceRequest)
                return localResourceResponse ?: BrivanixCacheInterceptor.interceptRequest(webResourceRequest)
            }
        }
    }
}
