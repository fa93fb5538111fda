/*
 * Keeps the search guide view's visibility, content and analytics in step with search state
 * callbacks. Page mode and model changes rebind content from AiModelManager or the customize
 * config, while most other callbacks recompute visibility from AiModelManager state plus the
 * cached searching flag. The first time the guide becomes visible, it reports a tool card show and
 * then, after a post, reports the queries in the list's visible range. Rebinding clears that range
 * so all visible items are reported again, and onExit clears both the range and the shown flag.
 */
package searchguide

import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import logging.AiLog
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig
import com.alrivik.feature.searchpage.cms.SearchCustomizeConfigManager
import com.alrivik.feature.searchpage.guide.SearchGuideInfo
import com.alrivik.feature.searchpage.guide.SearchGuideQueryItem
import com.alrivik.feature.searchpage.guide.SearchPageGuideView
import com.alrivik.feature.searchpage.main.SearchPageStat
import com.alrivik.feature.searchpage.model.PageMode
import com.alrivik.feature.searchpage.model.SearchAction
import aimodel.AiModelManager
import searchstate.SearchStateListener

class SearchGuidePresenter(
    private val view: SearchPageGuideView
) : SearchStateListener {

    private var guideShown = false
    /**
     * Last reported visible range of rvWords. A value of -1 means nothing has been reported yet,
     * so the next report covers every visible position.
     */
    private var firstVisibleIndex = -1
    private var lastVisibleIndex = -1
    /** Whether a search is running, as the last onSearchStateChanged reported. */
    private var searching = false
    private var queryClickCallback: ((SearchGuideQueryItem) -> Unit)? = null

    init {
        view.setPresenter(this)
    }

    override fun onInputStateChanged(isEmpty: Boolean) {
        updateVisibility()
    }

    override fun onKeyboardStateChanged(isShown: Boolean) {
        updateVisibility()
    }

    override fun onInputHistoryDataChanged(size: Int) {}

    override fun onPageModeChanged(mode: PageMode) {
        bindGuideContent()
    }

    override fun onAiModelChanged(modelItem: AiSearchModelConfig.AiModelItem) {
        bindGuideContent()
        updateVisibility()
    }

    override fun onToolChanged(toolId: String, isUnregister: Boolean) {
        updateVisibility()
    }

    override fun onSearchActionChanged(action: SearchAction) {
        updateVisibility()
    }

    override fun onSearchStateChanged(searching: Boolean) {
        this.searching = searching
        updateVisibility()
    }

    private fun updateVisibility() {
        val state = AiModelManager
        val action = state.getSearchAction()
        // Hides if any one of these holds: the keyboard is up, AI mode is active without AI
        // search, deep think is on, a search is running, the toolbar is hidden, or the action is a
        // picture or document search.
        val shouldHide = state.isKeyboardShowing() || (state.isAiModeActive() && !state.isAiSearch())
                || state.isDeepThink()
                || searching
                || state.isHidingToolBar()
                || action == SearchAction.SEARCH_PIC
                || action == SearchAction.AI_DOC
        val isCurrentlyVisible = view.visibility == View.VISIBLE
        // Returns when the view already matches. For example, if shouldHide is true and the view
        // is INVISIBLE or GONE, nothing is logged or reported, and a GONE view stays GONE.
        if (shouldHide == !isCurrentlyVisible) return

        AiLog.d("SearchGuidePresenter", "handleVisibility: shouldHide=" + shouldHide)
        // INVISIBLE keeps the view's layout space, unlike GONE.
        view.visibility = if (shouldHide) View.INVISIBLE else View.VISIBLE

        // The tool card show is reported once until onExit() clears guideShown. The post lets the
        // list lay out before visible positions are read.
        if (!shouldHide && !guideShown) {
            guideShown = true
            SearchPageStat.reportToolCardShow(state.searchId())
            view.post { reportVisibleQueries() }
        }
    }

    fun onExit() {
        guideShown = false
        firstVisibleIndex = -1
        lastVisibleIndex = -1
    }

    fun onQueryItemClicked(guideItem: SearchGuideQueryItem) {
        // The callback runs before the click is reported, and without a callback only the report
        // happens.
        queryClickCallback?.invoke(guideItem)
        SearchPageStat.reportGuideClick(guideItem, AiModelManager.searchId())
    }

    fun refresh() {
        // Reports only positions that have newly entered the visible range, so an unchanged range
        // reports nothing.
        reportVisibleQueries()
    }

    fun setQueryClickCallback(callback: ((SearchGuideQueryItem) -> Unit)?) {
        queryClickCallback = callback
    }

    // Reports exposure only for items outside the previously reported visible range
    private fun reportVisibleQueries() {
        if (view.visibility != View.VISIBLE) return
        val layoutManager = view.rvWords.layoutManager as? StaggeredGridLayoutManager ?: return
        // A staggered grid gives one position per span. The first span's first position and the
        // last span's last position are used as the range bounds.
        val first = layoutManager.findFirstVisibleItemPositions(null).firstOrNull() ?: return
        val last = layoutManager.findLastVisibleItemPositions(null).lastOrNull() ?: return
        // Negative positions mean the list has no laid-out items yet.
        if (first < 0 || last < 0) return
        if (firstVisibleIndex == first && lastVisibleIndex == last) return
        var i = first
        while (i <= last) {
            // A position counts as already reported if it lies inside the previous range. For
            // example, with a previous range of 0..5 and a new range of 3..8, only 6, 7 and 8 are
            // reported. With a previous range of -1..-1, every position is new.
            val alreadyReported = !(i > lastVisibleIndex || firstVisibleIndex > i)
            // Skips adapter positions beyond queryList, but the whole range is still stored below.
            if (!alreadyReported && i < view.queryList.size) {
                SearchPageStat.reportGuideShow(
                    view.queryList[i],
                    AiModelManager.searchId()
                )
            }
            i++
        }
        firstVisibleIndex = first
        lastVisibleIndex = last
    }

    private fun bindGuideContent() {
        val isCustomize = AiModelManager.isCustomizeMode

        if (isCustomize) {
            // With no config or model, the content and the reported range are left unchanged.
            val customConfig = SearchCustomizeConfigManager.INSTANCE.getPageData(AiModelManager.pageKey()) ?: return
            view.bindCustomizePage(customConfig)
        } else {
            val modelItem = AiModelManager.currentAiModel() ?: return
            val guideInfo: SearchGuideInfo = modelItem.guideInfo
            view.bindGuideInfo(guideInfo)
        }
        // Clearing the range makes every visible item of the new content count as unreported. The
        // post waits for the rebound list to lay out.
        firstVisibleIndex = -1
        lastVisibleIndex = -1
        view.rvWords.post { reportVisibleQueries() }
    }
}
