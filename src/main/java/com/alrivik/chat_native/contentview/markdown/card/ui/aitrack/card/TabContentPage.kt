package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.ui.resource.ResourceUtil

/** A page that sits in a [TabContentPage] under a tab titled [tabTitle]. */
interface TabPage {
    val tabTitle: CharSequence
}

/**
 * The content page of the tracking card: a row of tab titles with an indicator under the selected
 * one, and the selected tab page below. Data and theme changes go to every tab.
 */
class TabContentPage<T>(
    parent: FrameLayout,
    private val longClick: View.OnLongClickListener,
    val blockHandler: QuarkCustomBlockHandler,
    params: CardPage.CardPageParams,
) : CardPage<T>(LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL }, params) {

    private val tabRow = LinearLayout(parent.context).apply { orientation = LinearLayout.HORIZONTAL }
    private val indicator = View(parent.context)
    private val body = FrameLayout(parent.context)
    private val tabs = ArrayList<CardPage<T>>()
    private val titles = ArrayList<TextView>()
    private var selected = -1

    init {
        val root = view as LinearLayout
        root.addView(tabRow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DpValues.dpToPx(40f)))
        root.addView(indicator, LinearLayout.LayoutParams(DpValues.dpToPx(16f), DpValues.dpToPx(2f)))
        root.addView(body, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun longClickListener(): View.OnLongClickListener = longClick

    /** The bar under the selected tab title. */
    fun tabIndicator(): View = indicator

    fun <P> addTab(page: P) where P : CardPage<T>, P : TabPage {
        val index = tabs.size
        tabs.add(page)
        val title = TextView(view.context).apply {
            text = page.tabTitle
            gravity = Gravity.CENTER
            textSize = 15f
            setPadding(DpValues.dpToPx(12f), 0, DpValues.dpToPx(12f), 0)
            setOnClickListener { selectTab(index, true, true) }
            setOnLongClickListener(longClick)
        }
        titles.add(title)
        tabRow.addView(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        body.addView(page.view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        page.view.visibility = View.GONE
        if (selected < 0) selectTab(0, false, false)
    }

    /** The selected tab, -1 before any was added. */
    fun currentIndex(): Int = selected

    /**
     * Shows tab [index]. [byUser] marks a switch the user asked for (a tap or a page's link), which
     * counts as a content show of the new tab; [force] re-applies an already selected tab.
     */
    fun selectTab(index: Int, byUser: Boolean, force: Boolean) {
        if (index !in tabs.indices || (index == selected && !force)) return
        selected = index
        tabs.forEachIndexed { i, page -> page.view.visibility = if (i == index) View.VISIBLE else View.GONE }
        applyTitleColors()
        val title = titles[index]
        title.post {
            val lp = indicator.layoutParams as LinearLayout.LayoutParams
            lp.leftMargin = title.left + (title.width - lp.width) / 2
            indicator.layoutParams = lp
        }
        if (byUser) tabs[index].onContentShow()
    }

    private fun applyTitleColors() {
        titles.forEachIndexed { i, title ->
            title.setTextColor(ResourceUtil.getColor(if (i == selected) "Text_Black" else "Text_Grey2"))
        }
    }

    override fun onThemeChanged() {
        indicator.setBackgroundColor(ResourceUtil.getColor("Quark_Blue"))
        applyTitleColors()
        tabs.forEach { it.onThemeChanged() }
    }

    override fun setData(data: T?, latest: Boolean) {
        tabs.forEach { it.setData(data, latest) }
    }

    override fun onContentShow() {
        if (selected in tabs.indices) tabs[selected].onContentShow()
    }
}
