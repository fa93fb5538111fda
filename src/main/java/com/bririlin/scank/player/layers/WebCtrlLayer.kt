/*
 * Hosts a web page as a player layer inside a frame layout that takes touches on transparent
 * content away from the page. On the first non-empty url, loadUrl builds and configures the web
 * view once and adds it full size to the container. Each url is then loaded only while the network
 * is connected. When a page finishes, WebCtrlCallback hands the wrapper and the url to the
 * WebCtrlAbility found through the ability manager. onDestroy clears the listeners and releases
 * the wrapper, while show, hide, lock and unlock do nothing.
 */
package com.bririlin.scank.player.layers

import ability.AbilityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import appcontext.AppContextHolder
import com.uc.compass.app.CompassContainer
import com.uc.compass.webview.WebViewManager
import com.uc.nezha.plugin.PluginCollection
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.compass.adapter.CompassWebView
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin
import com.alrivik.feature.webwindow.webview.WebViewCallback
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.bririlin.scank.player.abilities.WebCtrlAbility
import com.alrivik.main.NezhaPlugins
import com.ucweb.common.util.network.NetworkUtil
import app.player.overlay.BaseLayer
import app.player.overlay.WebLongClickListener
import manager.LayerControl
import layer.LayerManager

class WebCtrlLayer(
    context: Context,
    layerManager: LayerManager,
    abilityManager: AbilityManager
) : BaseLayer(context, layerManager, abilityManager), LayerControl {

    private var webViewWrapper: WebViewWrapper? = null
    private val webContainer: ViewGroup = WebEventFrameLayout(context)
    /**
     * Fixed at construction from the identity hash. The same value is passed as jsCallbackID when
     * the web view is created.
     */
    private val layerId = hashCode()

    override fun getContainer(): ViewGroup = webContainer

    fun loadUrl(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            // The web view is created only once, and later calls go straight to loading into the
            // existing wrapper.
            if (webViewWrapper == null) {
                val nezhaPlugins: PluginCollection = NezhaPlugins.createDefaultPlugins().also { plugins ->
                    (plugins.getPlugins() as ArrayList<Any?>).remove(QKThemePlugin::class.java)
                }

                val compassContainer = CompassContainer(AppContextHolder.getAppContext(), url)
                // The request turns off sync mode and prerendering, identifies JS callbacks by the
                // layer's hash, and passes the plugin collection built above as config.
                val compassWebView = WebViewManager.getInstance()
                    .get(
                        AppContextHolder.getAppContext(),
                        url,
                        null,
                        HashMap<String, Any>().apply {
                            put("sync", false)
                            put("jsCallbackID", this@WebCtrlLayer.hashCode())
                            put("canUsePrerender", false)
                            put("config", nezhaPlugins)
                        }
                    ) as CompassWebView
                compassContainer.setWebView(compassWebView)

                webViewWrapper = compassWebView.getWebViewWrapper()

                webViewWrapper?.apply {
                    setEnableNightMask(false)
                    setCoreViewBackgroundColor(Color.TRANSPARENT)
                    setLongClickListener(WebLongClickListener())
                    webViewSetting.setFeatureEnabled(false)
                    isVerticalScrollBarEnabled = false
                    // This callback forwards finished pages to WebCtrlAbility. Without it, the
                    // ability never learns the web view or the page.
                    setWebViewCallback(WebCtrlCallback(this, this@WebCtrlLayer))
                }

                getContainer().addView(webViewWrapper, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }

            // A url given while offline or after the wrapper is destroyed is dropped, and nothing
            // here retries it.
            if (webViewWrapper != null && NetworkUtil.isNetworkConnected() && !webViewWrapper!!.isDestroyed) {
                webViewWrapper!!.loadUrl(url)
            }
            ULog.i("SKWebContainer", "loadUrl:" + NetworkUtil.isNetworkConnected())
        }
    }

    override fun hide() {
    }

    override fun lock() {
    }

    /**
     * Callbacks and listeners are cleared before release. The field isn't reset to null, so a
     * later loadUrl skips creation and depends on the isDestroyed check.
     */
    override fun onDestroy() {
        webViewWrapper?.setWebViewCallback(null)
        webViewWrapper?.setDownloadListener(null)
        webViewWrapper?.setWebViewCreatedListener(null)
        webViewWrapper?.release()
    }

    override fun show() {
    }

    override fun unlock() {
    }

    override fun getLayerId(): Int = layerId

    companion object {
        /**
         * Returns true whatever view is passed.
         */
        @JvmStatic
        fun shouldInterceptView(webView: View?): Boolean = true
    }

    /**
     * The web view callback of the layer: once a page has loaded, the player's web-control
     * ability is told the web view and the page, so its postMessage events reach that page.
     */
    class WebCtrlCallback(webViewWrapper: WebViewWrapper, private val layer: WebCtrlLayer) :
        WebViewCallback(webViewWrapper) {

        override fun onPageFinished(url: String?) {
            // With no WebCtrlAbility registered the page is ignored. Otherwise each finished page
            // overwrites the previous url.
            val ability = layer.abilityManager.getAbility(WebCtrlAbility::class.java) ?: return
            ability.webView = webViewWrapper
            ability.page = url
        }
    }

    inner class WebEventFrameLayout @JvmOverloads constructor(
        context: Context,
        attr: AttributeSet? = null,
        defStyle: Int = 0
    ) : FrameLayout(context, attr, defStyle) {

        init {
            layoutAnimation = null
        }

        // Intercepts a touch that lands on a fully transparent pixel of the rendered content
        override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
            return if (ev.action == MotionEvent.ACTION_DOWN) {
                val x = ev.x.toInt()
                val y = ev.y.toInt()
                // A down with a negative coordinate is intercepted without drawing anything.
                if (x < 0 || y < 0) {
                    true
                } else {
                    // Each down draws the children into a full-size ARGB bitmap so the pixel under
                    // the finger can be read.
                    val snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    dispatchDraw(Canvas(snapshot))
                    if (x > snapshot.width || y > snapshot.height) {
                        true
                    } else {
                        // True only when alpha is 0. Alpha 0 gives 255 - 0 == 255 and intercepts,
                        // while alpha 128 gives 127 and leaves the touch to the web content.
                        255 - Color.alpha(snapshot.getPixel(x, y)) == 255
                    }
                }
            } else {
                // Events other than down use the FrameLayout default, so the choice made at down
                // holds for the rest of the gesture.
                super.onInterceptTouchEvent(ev)
            }
        }
    }
}
