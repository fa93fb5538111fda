/*
 * Keeps a row of tab titles in a horizontal scroll and a container that shows one content page at
 * a time. updateTabs is the entry point for new data: it rebuilds the titles when they change,
 * picks the tab to show and feeds every page created so far. Pages live in a map keyed by tab
 * index and are made on first show. selectedIndex drives the title styling. A click goes through
 * showTab, then host.updateRange, then onTabSelectedListener, in that order.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat_native.contentview.markdown.card.CardHost
import com.alrivik.chat_native.contentview.markdown.card.MDTabContainerCardHolder
import com.alrivik.chat_native.contentview.markdown.card.TabContainerData
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/**
 * 多 Tab 容器卡片的视图：上方一排 Tab 标题，下方显示选中 Tab 的 markdown 内容。
 *
 * 每个 Tab 的内容页在第一次显示时才创建（见 [createTabPage]），由 [host] 提供独立的 markdown
 * 渲染器；内容经渲染器的打字机逐步显示。用户切换 Tab 时先通知 [host]（上报、记录选中 Tab），
 * 再回调 [onTabSelectedListener]。
 */
@SuppressLint("ViewConstructor")
class MDTabPageContainerView(context: Context, private val host: CardHost) : LinearLayout(context) {

    /** 一个 Tab 的内容页：列表视图加上它的渲染器 */
    class TabPage(
        val view: RecyclerView,
        val holderPair: MDTabContainerCardHolder.MarkdownViewHolderPair
    ) {
        /** 已送入渲染器的内容和完成状态，避免重复送入同样的内容 */
        internal var fedContent: String? = null
        /**
         * Compared together with fedContent in feed: the same text arriving with complete flipped
         * from false to true is still fed again.
         */
        internal var fedComplete: Boolean = false
    }

    /** 用户点选 Tab 时回调，参数为 Tab 下标 */
    var onTabSelectedListener: ((Int) -> Unit)? = null

    private val tabBar = LinearLayout(context)
    private val tabScroll = HorizontalScrollView(context)
    private val pageContainer = FrameLayout(context)
    private val titleViews = ArrayList<TextView>()
    /**
     * Keyed by tab index and never pruned, so a page whose index falls beyond a shorter tab list
     * stays here unfed, and comes back if that index returns.
     */
    private val pages = HashMap<Int, TabPage>()
    private var tabs: List<TabContainerData.Tab> = emptyList()
    /**
     * -1 means no tab is selected; it is what host.updateRange gets as previous for the first
     * click after an empty tab list.
     */
    private var selectedIndex = -1
    /**
     * Kept so pages created later by createTabPage get the same listener as the pages that exist
     * now.
     */
    private var longClickListener: View.OnLongClickListener? = null

    init {
        orientation = VERTICAL
        tabBar.orientation = HORIZONTAL
        tabBar.gravity = Gravity.CENTER_VERTICAL
        tabScroll.isHorizontalScrollBarEnabled = false
        tabScroll.addView(tabBar, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(36f)))
        addView(tabScroll, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val pageParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        pageParams.topMargin = DimenUtil.dpToPx(8f)
        addView(pageContainer, pageParams)
    }

    fun setLongClickListener(listener: View.OnLongClickListener?) {
        longClickListener = listener
        for (page in pages.values) {
            page.view.setOnLongClickListener(listener)
        }
    }

    /**
     * 刷新 Tab：标题有变化时重建标题栏；[selectedIndex] 小于 0 时选第一个 Tab。
     * 已创建的内容页收到各自 Tab 的最新内容。
     */
    fun updateTabs(tabs: List<TabContainerData.Tab>, selectedIndex: Int) {
        // The size check runs first so the index loop never reads past the old list. Example: old
        // titles A,B and new A,B,C differ in size, so the bar is rebuilt; A,B against A,X differ
        // at index 1.
        val titlesChanged = tabs.size != this.tabs.size ||
            tabs.indices.any { tabs[it].tabTitle != this.tabs[it].tabTitle }
        // A copy of the list, so later changes to the caller's list don't change the tabs this
        // view compares against.
        this.tabs = ArrayList(tabs)
        if (titlesChanged) {
            rebuildTitles()
        }
        // With no tabs the shown page is removed but the created pages stay in pages.
        if (tabs.isEmpty()) {
            this.selectedIndex = -1
            pageContainer.removeAllViews()
            return
        }
        // Any index out of range, -1 included, falls back to 0. Example: with 3 tabs, 5 gives 0
        // and 2 stays 2.
        val target = if (selectedIndex in tabs.indices) selectedIndex else 0
        showTab(target)
        // showTab has already fed the target page; feed's duplicate check makes that page's second
        // feed here a no-op.
        for ((index, page) in pages) {
            if (index in tabs.indices) {
                feed(page, tabs[index])
            }
        }
    }

    fun applyTheme() {
        for ((index, title) in titleViews.withIndex()) {
            styleTitle(title, index == selectedIndex)
        }
    }

    private fun rebuildTitles() {
        tabBar.removeAllViews()
        titleViews.clear()
        for ((index, tab) in tabs.withIndex()) {
            val title = TextView(context)
            title.text = tab.tabTitle ?: ""
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            title.maxLines = 1
            title.ellipsize = TextUtils.TruncateAt.END
            title.gravity = Gravity.CENTER
            val padding = DimenUtil.dpToPx(12f)
            title.setPadding(padding, 0, padding, 0)
            // Each title keeps the index it had at build time, which stays right because any
            // change in title count triggers a rebuild.
            title.setOnClickListener { onTitleClicked(index) }
            styleTitle(title, index == selectedIndex)
            titleViews.add(title)
            tabBar.addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
    }

    private fun styleTitle(title: TextView, selected: Boolean) {
        title.setTextColor(
            ResourceUtil.getColor(if (selected) "default_maintext_gray" else "default_commentstext_gray")
        )
        title.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    private fun onTitleClicked(index: Int) {
        // A click on the selected tab, or on an index no longer in tabs, notifies neither the host
        // nor the listener.
        if (index == selectedIndex || index !in tabs.indices) {
            return
        }
        val previous = selectedIndex
        // showTab updates selectedIndex before the host and listener are called, so they see the
        // new selection already applied.
        showTab(index)
        host.updateRange(previous, index)
        onTabSelectedListener?.invoke(index)
    }

    private fun showTab(index: Int) {
        // createTabPage stores the new page in pages itself.
        val page = pages[index] ?: createTabPage(this, index)
        if (index in tabs.indices) {
            feed(page, tabs[index])
        }
        // The page is attached again when the tab changes or when it has been detached, as after
        // an empty tab list. It is first removed from any old parent because Android's addView
        // throws for a child that already has a parent.
        if (selectedIndex != index || page.view.parent == null) {
            pageContainer.removeAllViews()
            (page.view.parent as? ViewGroup)?.removeView(page.view)
            pageContainer.addView(page.view, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        }
        selectedIndex = index
        applyTheme()
        // Posted so title.left is read after layout. The scroll leaves 16dp before the title,
        // clamped at 0: a left of 10px with 16dp equal to 48px scrolls to 0.
        titleViews.getOrNull(index)?.let { title ->
            tabScroll.post { tabScroll.smoothScrollTo(maxOf(0, title.left - DimenUtil.dpToPx(16f)), 0) }
        }
    }

    /** 把 Tab 的内容送入内容页的渲染器；内容与完成状态都没变时不重复送入 */
    private fun feed(page: TabPage, tab: TabContainerData.Tab) {
        // Null content leaves the page showing what it was last fed.
        val content = tab.content ?: return
        val complete = tab.isComplete
        if (content == page.fedContent && complete == page.fedComplete) {
            return
        }
        // A page whose earlier text is a prefix of the new one goes on typing from where it was.
        val restart = page.fedContent == null || !content.startsWith(page.fedContent!!)
        // Example: after "Hello", the new text "Hello wo" gives restart false, while "Help" gives
        // restart true.
        page.fedContent = content
        page.fedComplete = complete
        page.holderPair.markDownExtensionVM.feedTypewriter(content, complete, true, restart)
    }

    companion object {
        /** 为 [index] 号 Tab 创建内容页（由 host 提供渲染器）并记到容器里 */
        @JvmStatic
        fun createTabPage(container: MDTabPageContainerView, index: Int): TabPage {
            // A page that already exists is returned, so a second call never asks the host for
            // another renderer.
            container.pages[index]?.let { return it }
            // The host makes the renderer for this index; the list below only displays its
            // adapter.
            val pair = container.host.createViewHolder(container.context, index)
            val list = RecyclerView(container.context)
            list.layoutManager = LinearLayoutManager(container.context)
            list.isNestedScrollingEnabled = false
            list.overScrollMode = View.OVER_SCROLL_NEVER
            @Suppress("UNCHECKED_CAST")
            list.adapter = pair.markdownHolder.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
            // Newly made pages get the listener last given to setLongClickListener, if there was
            // one.
            list.setOnLongClickListener(container.longClickListener)
            val page = TabPage(list, pair)
            container.pages[index] = page
            return page
        }
    }
}
