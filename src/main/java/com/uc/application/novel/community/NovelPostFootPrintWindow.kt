/*
 * Shows the post browsing history page in a full-size layer. init builds the page with a skin
 * context, an empty-state template and an event callback. Data is loaded on the first
 * dispatchCreate only. Attaching sends a custom event, and detaching reports a page view keyed by
 * this window's hash code.
 */
package com.uc.application.novel.community

import android.content.Context
import android.widget.FrameLayout
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.footprint.PostHistoryPage
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import app.service.api.EventService
import lifecycle.DataMap
import com.norveza.platform.skin.SkinHelper
import locator.ServiceLocator

class NovelPostFootPrintWindow(context: Context,
                               windowManager: WindowManager2,
                               bundle: DataMap) : AbsCommunityWindow(context, windowManager, bundle) {

    /**
     * Guards loadData so repeated dispatchCreate calls do not reload the list.
     */
    private var pageLoaded = false
    private val postHistoryPage: PostHistoryPage

    init {
        setStatusBarShow(false)
        // This shadows the constructor parameter, so the page below is built with the skin
        // context.
        val context = SkinHelper.getSkinContext(context)
        postHistoryPage = PostHistoryPage(context)
        postHistoryPage.let { historyPage ->
            historyPage.templateStateView = CommunityStateViewFactory2(R.drawable.ic_community_empty)
            historyPage.onEventCallback = FootPrintCloseAction(this)
        }
        addLayer(postHistoryPage, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    override fun dispatchCreate() {
        super.dispatchCreate()
        if (!pageLoaded) {
            pageLoaded = true
            postHistoryPage.loadData()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ServiceLocator.get(EventService::class.java).trackCustom(
            "page_browse_history",
            "",
            null
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unlike in the gallery window, the id comes from the window itself rather than from its
        // page.
        val pageId :String = hashCode().toString()
        ServiceLocator.get(EventService::class.java).trackPage(
            "page_browse_history",
            pageId,
            "page_browse_history",
            null
        )
    }

}
