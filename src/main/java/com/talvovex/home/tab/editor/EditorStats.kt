package com.talvovex.home.tab.editor

import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import com.alrivik.business.stat.StatAgent

/**
 * Click stats of the home editor (retouch) tab: its tool banner and the draft image cards' more
 * menu. Clicks go through StatAgent.logClick on the retouch page, like the tab's other clicks.
 */
object EditorStats {

    private const val PAGE_HOME_RETOUCH = "Page_home_retouch"

    /** A banner tool was opened; tabId is the tool's tab ("part_redraw" when the banner has none). */
    fun trackBannerClick(tabId: String) {
        val params = HashMap<String, String>()
        params["tab_id"] = tabId
        StatAgent.logClick(click("retouch_banner_click", "banner"), params)
    }

    /** Delete was chosen in a draft card's more menu. */
    fun statDelete() {
        StatAgent.logClick(click("retouch_draft_delete_click", "draft_delete"), HashMap())
    }

    /** The draft image viewer opened from a card's more menu was closed. */
    fun statPreview() {
        StatAgent.logClick(click("retouch_draft_preview_click", "draft_preview"), HashMap())
    }

    private fun click(eventId: String, target: String): StatEvent =
        StatEvent.ofBasic(PAGE_HOME_RETOUCH, eventId, StrUtil.buildSpm("retouch", target, "click"))
}
