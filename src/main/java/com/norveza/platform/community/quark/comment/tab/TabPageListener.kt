/*
 * Keeps the emoji tab list in step with the page being shown and reports each tab's first
 * exposure. onPageSelected scrolls and selects the list item, clears the tab's red dot and stores
 * the selected group id. onPageSettled marks the tab as exposed and sends one of three exposure
 * events, chosen by groupId. Both methods read tabs from the shared TabEmojiPageView and ignore
 * out-of-range positions and entries that are not EmojiTab.
 */
package com.norveza.platform.community.quark.comment.tab

import com.norveza.platform.widgets.emoji.getRecentEmojiHistory
import com.norveza.platform.widgets.emoji.tab.EmojiPageContainer
import com.norveza.platform.widgets.emoji.tab.EmojiPageLoader
import com.norveza.platform.widgets.emoji.tab.EmojiTabInfo
import com.norveza.platform.widgets.emoji.tab.EmojiTabRepository
import locator.ServiceLocator
import app.service.api.EventService

/**
 * Tab 翻页联动：切换 tab → 指示器选中 → 底部列表滚动；tab 首次展示时上报曝光。
 */
internal class TabPageListener(private val pageView: TabEmojiPageView) : EmojiPageContainer.PageChangeListener {

    override fun onPageSelected(position: Int) {
        // Without the list widget nothing happens, not even the exposure report for position 0.
        val listWidget = pageView.tabListWidget ?: return
        val tabs = pageView.tabs
        if (tabs.isNullOrEmpty() || position >= tabs.size) {
            return
        }
        val tab = tabs[position] as? EmojiTabInfo.EmojiTab
        if (tab != null) {
            listWidget.scrollToPosition(position)
            listWidget.selectTab(position)
            val groupId = tab.groupId
            EmojiTabRepository.setTabRedDot(groupId, false)
            EmojiTabRepository.setSelectedTabId(groupId)
            // Selecting position 0 with groupId -1 reports its exposure here directly, without
            // waiting for onPageSettled.
            if (position == 0 && groupId == -1L) {
                onPageSettled(0)
            }
        }
    }

    override fun onPageSettled(position: Int) {
        val tabs = pageView.tabs
        if (tabs.isNullOrEmpty() || position >= tabs.size) {
            return
        }
        val tab = tabs[position] as? EmojiTabInfo.EmojiTab
        // The flag lives on the tab object, so each tab instance reports at most once however
        // often it settles.
        if (tab == null || tab.isHasExposed) {
            return
        }
        tab.isHasExposed = true
        val groupId = tab.groupId
        if (groupId == -1L) {
            // has_latest_zone is 1 when recent history has any entry; for example, 3 recent emoji
            // give 1 and none give 0.
            val recentCount = getRecentEmojiHistory().size
            val tracker = ServiceLocator.get(EventService::class.java)
            val extra = HashMap<String, String>()
            extra["has_latest_zone"] = if (recentCount > 0) "1" else "0"
            tracker.trackExposure("page_virtual", "page_virtual", "page_virtual_basic_emoji_wnd_expose", extra)
        } else if (groupId == 999999L) {
            // Counts the items of the cached page; a null item list reports 0.
            val count = EmojiPageLoader.loadCachedPage(groupId).getItems()?.size ?: 0
            val tracker = ServiceLocator.get(EventService::class.java)
            val extra = HashMap<String, String>()
            extra["emoji_cnt"] = count.toString()
            tracker.trackExposure("page_virtual", "page_virtual", "page_virtual_custom_emoji_wnd_expose", extra)
        } else {
            // The stat red dot is read before it is cleared below, so the event carries its state
            // at first exposure.
            val hasRedDot = EmojiTabRepository.isStatTabRedDot(groupId)
            val tracker = ServiceLocator.get(EventService::class.java)
            val extra = HashMap<String, String>()
            extra["group_id"] = groupId.toString()
            extra["red_point"] = if (hasRedDot) "1" else "0"
            tracker.trackExposure("page_virtual", "page_virtual", "page_virtual_3rd_emoji_wnd_expose", extra)
            EmojiTabRepository.setStatTabRedDot(groupId, false)
        }
    }
}
