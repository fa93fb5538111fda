/*
 * A study-result web view that shows a CompassSwiper of pages and points scrolling, top-bar
 * height, JS events and the tab index at the page now on screen. initWebView suspends until
 * PrerenderManager2 runs a pending callback, which builds the swiper with the serialized
 * CameraWebData injected as script. It then sets the swiper up and adds it to mWebViewContainer.
 * Page changes write the index into a CropResult context and, on one tab, broadcast it. onDestroy
 * unhooks the pages, destroys and detaches the swiper, and queues the prerender release. Most
 * members first offer their call to the companion's surgeonFlag under a string key and use its
 * dispatch result when InstrumentAPI.support allows.
 */
package com.alrivik.feature.study.result.study.framework.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent
import android.webkit.ValueCallback
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSON
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.uc.compass.export.view.ICompassWebView
import com.uc.compass.page.CompassSwiper
import com.uc.compass.page.ICompassPage
import com.alrivik.feature.compass.adapter.CompassWebView
import com.alrivik.feature.study.home.tab.CameraSubTabID
import com.alrivik.feature.study.result.CameraResultState
import com.alrivik.feature.study.result.prerender.CameraWebData
import com.alrivik.feature.study.result.prerender.PrerenderManager2
import com.alrivik.feature.study.result.study.framework.window.AbsStudyResultPresenter
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import org.json.JSONObject
import util.ViewUtils
import util.StringUtils2
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

@SuppressLint("ViewConstructor")
class CompassResultWebView(context: Context, presenter: AbsStudyResultPresenter<*>) : AbsStudyResultWebView(context, presenter) {
    /**
     * Null until initWebView assigns it and again after onDestroy; most readers use safe calls, so
     * in those gaps they return defaults such as 0 or null.
     */
    private var swiper: CompassSwiper? = null
    /**
     * When this holds a CompassWebView, activeWebViewPageScrollY reads scroll from its wrapper
     * instead of the current page's.
     */
    internal var compassWebView: ICompassWebView? = null
    override fun onDestroy(owner: LifecycleOwner) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon!!.`surgeon$dispatch`("19", arrayOf<Any?>(this, owner))
            return
        }
        super.onDestroy(owner)
        // Pages are walked from index 0 upward until getPage returns null, and each one loses its
        // client and page callback; with no swiper the first lookup is null and nothing is
        // cleared.
        var i = 0
        var pop: ICompassPage? = swiper?.getPage(0)
        while (pop != null) {
            pop.setClient(null)
            pop.setPageCallback(null)
            i++
            pop = swiper?.getPage(i)
        }
        swiper?.setClient(null)
        val cs = swiper
        // The swiper is destroyed, then removed from its parent through the local reference, then
        // dropped, so later getters fall back to their defaults.
        swiper?.destroy()
        if (cs != null) {
            ViewUtils.detach(cs)
        }
        swiper = null
        // Release is deferred to the prerender manager's pending-callback queue, where
        // releaseToPrerender binds this view before releasing.
        PrerenderManager2.getInstance().addPendingCallback { p -> releaseToPrerender(this@CompassResultWebView, p) }
    }

    private val currentTabIndex: Int
        private get() {
            val surgeon = surgeonFlag
            if (InstrumentAPI.support(surgeon, "12")) {
                return surgeon!!.`surgeon$dispatch`("12", arrayOf<Any?>(this)) as Int
            }
            // With no swiper yet, tab 0 is assumed.
            return swiper?.currentItem ?: 0
        }

    private fun updateTabIndex(index: Int) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon!!.`surgeon$dispatch`("14", arrayOf<Any?>(this, index))
            return
        }
        // Only a CropResult context records the index; other result states ignore it.
        if (presenter.resultContext is CameraResultState.CropResult) {
            (presenter.resultContext as CameraResultState.CropResult).currentIndex = index
        }
    }

    override fun getWebViewTop(): Int {
            val surgeon = surgeonFlag
            if (InstrumentAPI.support(surgeon, "18")) {
                return surgeon!!.`surgeon$dispatch`("18", arrayOf<Any?>(this)) as Int
            }
            // For example, a web view at top 100 px under a 48 px swiper top bar gives 148; a
            // missing view or bar counts as 0.
            val top = getWebView()?.top ?: 0
            val topHeight = swiper?.topBar?.view?.height ?: 0
            return top + topHeight
        }
    override fun getScrollY(event: MotionEvent?): Int {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "20")) {
            return surgeon!!.`surgeon$dispatch`("20", arrayOf<Any?>(this, event)) as Int
        }
        return activeWebViewPageScrollY
    }

    private val activeWebViewPageScrollY: Int
        private get() {
            val surgeon = surgeonFlag
            if (InstrumentAPI.support(surgeon, "17")) {
                return surgeon!!.`surgeon$dispatch`("17", arrayOf<Any?>(this)) as Int
            }
            // The compassWebView field wins when it is a CompassWebView; otherwise the current
            // page's wrapper is read, giving 0 when there is none.
            val wrapper = compassWebView
            return if (wrapper is CompassWebView) {
                wrapper.webViewWrapper.pageScrollY
            } else {
                getWebView()?.pageScrollY ?: 0
            }
        }
    override val mJsCallbackId: Int
        get() {
            val surgeon = surgeonFlag
            if (InstrumentAPI.support(surgeon, "1")) {
                return surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as Int
            }
            // -1 stands for no current page web view.
            return getWebView()?.jsCallBackId ?: -1
        }
    override fun getTopBarHeight(): Int {
            val surgeon = surgeonFlag
            if (InstrumentAPI.support(surgeon, "5")) {
                return surgeon!!.`surgeon$dispatch`("5", arrayOf<Any?>(this)) as Int
            }
            return swiper?.topBar?.view?.height ?: 0
        }

    override fun isWebViewReady(): Boolean = true
    override fun getWebView(): WebViewWrapper? {
            val surgeon = surgeonFlag
            if (InstrumentAPI.support(surgeon, "7")) {
                return surgeon!!.`surgeon$dispatch`("7", arrayOf<Any?>(this)) as WebViewWrapper?
            }
            // Each call copies the current page's wrapper into mWebView, so that field follows
            // swipes only as often as this getter runs, and it can become null.
            mWebView = currentPageWebView
            return mWebView
        }

    protected override suspend fun initWebView(webData: AppBarOffsetListener?): WebViewWrapper? {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "4")) {
            return surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, webData)) as WebViewWrapper?
        }
        // Timing starts before createCompassSwiper suspends, so the reported duration includes the
        // wait for the prerender callback.
        val startTime = System.currentTimeMillis()
        if (webData == null) {
            return null
        }
        // With no listener or no webData, no swiper is built and null is returned.
        val data: CameraWebData = webData.webData ?: return null
        val jsonParam = JSON.toJSONString(data)
        val countSurgeon = surgeonFlag
        val extra = data.extra
        // The page count comes from extra["questionsCounts"] parsed as an int with 0 as the
        // fallback, so "3" gives 3 and a missing extra gives 0.
        val i = if (InstrumentAPI.support(countSurgeon, "2")) {
            countSurgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, data)) as Int
        } else if (extra != null) {
            StringUtils2.parseInt(extra["questionsCounts"] as String?, 0)
        } else {
            0
        }
        swiper = createCompassSwiper(i, jsonParam)
        val pageImpl = swiper!!
        val setupSurgeon = surgeonFlag
        if (InstrumentAPI.support(setupSurgeon, "9")) {
            setupSurgeon!!.`surgeon$dispatch`("9", arrayOf<Any?>(this, pageImpl, i, jsonParam, data))
        } else {
            // A count below 1 hides the swiper bar.
            if (i < 1) {
                pageImpl.setEnableSwiperBar(false)
            }
            PrerenderManager2.getInstance().attachView(this@CompassResultWebView)
            pageImpl.setVerticalScrollBarEnabled(false)
            pageImpl.setEnableRestrict(true)
            pageImpl.setClient(ResultPageClient(this@CompassResultWebView))
            // Page changes go to onSwiperPageChanged with the same CameraWebData captured here.
            pageImpl.addOnPageChangeListener { p -> onSwiperPageChanged(this@CompassResultWebView, data, p) }

            pageImpl.setOffscreenPageLimit(5)
            // The swiper renders before the current index is read and stored, and before it joins
            // the container.
            pageImpl.render()
            val currentTabIndex = currentTabIndex
            updateTabIndex(currentTabIndex)
            requestLayout()
            mWebViewContainer.addView(pageImpl, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
        reportWebContainerCreate(System.currentTimeMillis() - startTime)
        // The result is null when the current page's web view is not a CompassWebView.
        return currentPageWebView
    }

    override fun loadUrl(url: String, webData: AppBarOffsetListener?) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon!!.`surgeon$dispatch`("8", arrayOf<Any?>(this, url, webData))
            return
        }
        // A missing listener is replaced by one built with null and an empty LinkedHashMap;
        // notLoadUrl is set to true only when options is non-null.
        val options = webData ?: AppBarOffsetListener(null, LinkedHashMap())
        val jsObject = options.options
        jsObject?.put("notLoadUrl", true)
        super.loadUrl(url, options)
    }

    override fun onEventReceived(eventName: String, data: JSONObject?) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon!!.`surgeon$dispatch`("11", arrayOf<Any?>(this, eventName, data))
            return
        }
        super.onEventReceived(eventName, data)
        // A missing enableScroll key counts as true; a null payload leaves scrolling unchanged.
        if (TextUtils.equals("QuestionSearchSetEnableScroll", eventName)) {
            if (data != null) {
                val enableScroll: Boolean = data.optBoolean("enableScroll", true)
                swiper?.setScrollable(enableScroll)
            }
        } else if (TextUtils.equals("QuestionSearchDataApply", eventName)) {
            if (data != null) {
                // optInt yields 0 when index is absent, so the swiper moves to the first page.
                val index = data.optInt("index")
                val slideSurgeon = surgeonFlag
                if (InstrumentAPI.support(slideSurgeon, "16")) {
                    slideSurgeon!!.`surgeon$dispatch`("16", arrayOf<Any?>(this, index))
                } else {
                    swiper?.onSlideTo(index, false)
                }
            }
        }
    }

    override fun sendWebEvent(eventName: String, data: JSONObject?) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon!!.`surgeon$dispatch`("10", arrayOf<Any?>(this, eventName, data))
            return
        }
        // The caller's JSONObject is changed in place to carry the current tab index; a null
        // payload is sent as null.
        data?.put("index", currentTabIndex)
        val webView: WebViewWrapper? = getWebView()
        if (webView != null) {
            webView.sendEvent(eventName, data)
        }
    }

    private val currentPageWebView: WebViewWrapper?
        get() {
            val surgeon = surgeonFlag
            if (InstrumentAPI.support(surgeon, "6")) {
                return surgeon!!.`surgeon$dispatch`("6", arrayOf<Any?>(this)) as WebViewWrapper?
            }
            var wrapper: WebViewWrapper? = null
            // The result is null when there is no swiper, no current page, or a page web view that
            // is not a CompassWebView.
            val page = swiper?.currentPage()
            val webView = page?.webView
            if (webView is CompassWebView) {
                wrapper = webView.webViewWrapper
            }
            return wrapper
        }

    /**
     * response is spliced unquoted into the script as the data value, so it must be valid JSON
     * text; tabCount goes to PrerenderManager2.createClient.
     */
    private suspend fun createCompassSwiper(tabCount: Int, response: String): CompassSwiper {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "3")) {
            return surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, tabCount, response)) as CompassSwiper
        }
        // The coroutine resumes exactly once, from the pending callback. If that callback never
        // runs, initWebView stays suspended. A view destroyed meanwhile cancels the wait, and no
        // swiper is made.
        return suspendCancellableCoroutine { continuation ->
            PrerenderManager2.getInstance().addPendingCallback(object : ValueCallback<PrerenderManager2> {
                override fun onReceiveValue(prerender: PrerenderManager2) {
                    if (!continuation.isActive) return
                    // Script that hands the response to the page as a 'prerenderdatachange' event
                    val injectJS = String.format("!function(){const e=new CustomEvent('prerenderdatachange',{detail:{url: '%1\$s',timestamp:%2\$s,data:%3\$s}});window.prerenderDataChangeEvent=e,document.dispatchEvent(e),window.ucweb&&window.ucweb.window.dispatchEvent(e)}();", prerender.url, System.currentTimeMillis(), response)
                    // The swiper is created with this view's context and a client built from
                    // tabCount.
                    val swiper = CompassSwiper(context, null,
                            PrerenderManager2.createClient(tabCount))
                    // The script is attached before the swiper goes back to initWebView, which
                    // renders it only after that.
                    swiper.injectT0JS(injectJS)
                    continuation.resume(swiper)
                }
            })
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
        private fun releaseToPrerender(view: CompassResultWebView, manager: PrerenderManager2) {
            val surgeon = surgeonFlag
            if (InstrumentAPI.support(surgeon, "23")) {
                surgeon!!.`surgeon$dispatch`("23", arrayOf<Any?>(view, manager))
                return
            }
            // The view is bound before release, in that order.
            manager.bindView(view)
            manager.release()
        }

        /**
         * Registered in initWebView as the swiper's page-change listener.
         */
        private fun onSwiperPageChanged(view: CompassResultWebView, webData: CameraWebData, index: Int) {
            val surgeon = surgeonFlag
            if (InstrumentAPI.support(surgeon, "21")) {
                surgeon!!.`surgeon$dispatch`("21", arrayOf<Any?>(view, webData, index))
                return
            }
            // Every page change updates the stored index, but only the STUDY_TOPIC_WHOLE tab
            // broadcasts it.
            view.updateTabIndex(index)
            val tabName = webData.getSession().getTabName()
            val broadcastSurgeon = surgeonFlag
            if (InstrumentAPI.support(broadcastSurgeon, "13")) {
                broadcastSurgeon!!.`surgeon$dispatch`("13", arrayOf<Any?>(view, index, tabName))
            }  else if (TextUtils.equals(CameraSubTabID.STUDY_TOPIC_WHOLE.getUniqueTabId(), tabName)) {
                // Receivers get the new index under select_swiper_key with action
                // update_swiper_page_idx_action.
                val intent = Intent()
                intent.action = "update_swiper_page_idx_action"
                intent.putExtra("select_swiper_key", index)
                view.getContext().sendBroadcast(intent)
            }
        }
    }
}
