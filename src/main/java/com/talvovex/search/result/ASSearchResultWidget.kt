/*
 * Shows search results as a tab title bar stacked over a ViewPager2 whose pages come from a
 * SearchResultAdapter. Each submit rebuilds three fixed tabs for the keyword, resets the adapter
 * and jumps to the remembered tab. A posted selectTab then marks the visible page's list widget as
 * exposed. selectedIndex records which page is exposed, so a repeated selection does nothing, and
 * a WidgetPageChangeCallback is registered on the pager.
 */
package com.talvovex.search.result

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import app.canvas.findPageView
import app.lookup.ActionHandler
import com.talvovex.search.ASSearchBaseWidget
import com.talvovex.search.SearchExtras
import com.talvovex.search.SearchStateListener
import kotlin.math.max

@SuppressLint("ViewConstructor")
class ASSearchResultWidget(
    context: Context,
    observer: ActionHandler?,
    actionCallback: SearchStateListener?,
    openParams: SearchExtras?
) : ASSearchBaseWidget(context, observer, actionCallback, openParams) {

    private lateinit var contentLayout: LinearLayout

    private lateinit var titleLayer: ASSearchResultTitleLayer

    private lateinit var viewPager: ViewPager2

    private val tabs = ArrayList<SearchResultItem>()

    private var keyword: String? = null

    /**
     * Index of the exposed page, or -1 for none; -1 also makes the next selectTab run.
     */
    private var selectedIndex: Int = -1

    private lateinit var pagerAdapter: SearchResultAdapter

    /**
     * The selected page's list widget; selection and activation changes toggle it with setExposed.
     */
    var currentListWidget: ASSearchResultListWidget? = null

    init {

        contentLayout = LinearLayout(context).also { root ->
            root.orientation = LinearLayout.VERTICAL
        }.also(::addView)

        titleLayer = ASSearchResultTitleLayer(context, this)
        contentLayout.addView(titleLayer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        viewPager = ViewPager2(context)
        contentLayout.addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        pagerAdapter = SearchResultAdapter(context, this, openParams)
        viewPager.adapter = pagerAdapter

        titleLayer.setupViewPager(viewPager)

        viewPager.registerOnPageChangeCallback(WidgetPageChangeCallback(this))
    }

    fun onTabChange(index: Int) {
        // Deferred to the message queue, so the selection runs after the current call returns
        // rather than inside it.
        post {
            selectTab(index)
        }
    }

    override fun onActiveChanged(active: Boolean) {
        super.onActiveChanged(active)
        // Exposure of the current list follows this widget's own active state.
        currentListWidget?.setExposed(active)
    }

    override fun onSubmit(keyword: String?) {
        super.onSubmit(keyword)

        this.keyword = keyword

        tabs.clear()
        // The tab order here sets the indices that selectTab and getCurrentTabData use; the first
        // tab has an empty key.
        tabs.add(SearchResultItem("", "全部", this.keyword))
        tabs.add(SearchResultItem("user", "用户", this.keyword))
        tabs.add(SearchResultItem("article", "作品", this.keyword))

        // Keeps the tab chosen before this submit, with -1 becoming 0. For example, a user on tab
        // 2 who searches again stays on tab 2.
        val targetIndex = max(0, selectedIndex)

        titleLayer.setTabData(tabs, targetIndex)

        pagerAdapter.setItems(tabs)
        // Keeps every tab's page alive offscreen.
        viewPager.offscreenPageLimit = tabs.size
        viewPager.setAdapter(pagerAdapter)
        viewPager.setCurrentItem(targetIndex, false)

        // Cleared so the equality check does not skip the posted selectTab, even when targetIndex
        // equals the old index.
        selectedIndex = -1
        post {
            selectTab(targetIndex)
        }
    }

    fun selectTab(index: Int) {
        if (selectedIndex == index) return

        currentListWidget?.setExposed(false)

        val view = viewPager.findPageView(index)
        // Null when the page is not found or is not a list widget. selectedIndex is still updated,
        // so a repeat call with this index will not retry.
        currentListWidget = view as? ASSearchResultListWidget
        currentListWidget?.setExposed(true)

        selectedIndex = index
    }

    override fun onDismiss() {
        super.onDismiss()

        // Makes the next submit start on tab 0.
        selectedIndex = -1
    }

    fun getCurrentTabData(): SearchResultItem? {
        // Reads the pager's own position, which can differ from selectedIndex until a posted
        // selection runs.
        return pagerAdapter.getItem(viewPager.currentItem)
    }

    override fun handleAction(
        actionId: Int,
        attr: MutableMap<Any?, Any?>?,
        options: MutableMap<Any?, Any?>?
    ): Boolean {
        // Switch the pager to the user tab
        if (actionId == 17) {
            // Finds the user tab by key. Before any submit, tabs is empty and index is -1, so the
            // pager stays put but the action still counts as handled.
            val tab = tabs.firstOrNull { it.key == "user" }
            val index = tabs.indexOf(tab)
            if (index >= 0) {
                viewPager.currentItem = index
            }

            return true
        }

        return super.handleAction(actionId, attr, options)
    }

}
