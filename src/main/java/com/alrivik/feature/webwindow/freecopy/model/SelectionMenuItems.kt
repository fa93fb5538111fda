package com.alrivik.feature.webwindow.freecopy.model

import app.webmenu.WebMenuData
import com.bririlin.browser.R
import com.alrivik.feature.webwindow.WebToolboxIds
import com.alrivik.feature.webwindow.WebWindowHelper
import com.alrivik.ui.resource.ResourceUtil

/**
 * The ids and items of the selected-text menus, shared by the grid menu and the classic one.
 * Clicks are handled by the web views' menu listeners under the same ids.
 */
internal object SelectionMenuItems {
    const val COPY = 40001
    const val SEARCH = 40004
    const val OPEN_URL = 40007
    const val SELECT_ALL = 40022
    const val TRANSLATE = 40025
    const val SAVE_AS_PDF = 40029
    const val TRANSFER = 40031

    fun item(nameRes: Int, id: Int): WebMenuData = WebMenuData(ResourceUtil.getString(nameRes), id)

    /** Copy, select all, and open (a selected web address) or search (any other text). */
    fun addBasic(items: ArrayList<WebMenuData>, isUrl: Boolean) {
        items.add(item(R.string.bookmark_menu_copy, COPY))
        items.add(item(R.string.novel_scan_select_all, SELECT_ALL))
        if (isUrl) {
            items.add(item(R.string.bookmark_menu_new_window_open, OPEN_URL))
        } else {
            items.add(item(R.string.search_address_bar_text_search, SEARCH))
        }
    }

    /** Translation of the selection; a page without address has nothing to translate against. */
    fun addTranslate(items: ArrayList<WebMenuData>, url: String?, isUrl: Boolean) {
        if (!isUrl && !url.isNullOrEmpty()) {
            items.add(item(R.string.paper_trans_layer_switch_translate_text, TRANSLATE))
        }
    }

    fun toolboxItem(): WebMenuData = WebMenuData(
        ResourceUtil.getString(R.string.context_menu_web_toolbox), WebToolboxIds.TOOLBOX, WebToolboxIds.forId(WebToolboxIds.TOOLBOX)
    )

    fun screenShotItem(): WebMenuData = WebMenuData(
        ResourceUtil.getString(R.string.context_menu_screen_shot), WebToolboxIds.SCREEN_SHOT, WebToolboxIds.forId(WebToolboxIds.SCREEN_SHOT)
    )

    /** Hands the current window to a collector, which adds its item when the window fits. */
    fun collect(collector: android.webkit.ValueCallback<Any?>) {
        val window = WebWindowHelper.getCurrentWindow() ?: return
        collector.onReceiveValue(window)
    }
}
