package com.alrivik.feature.webwindow.freecopy.model

import android.webkit.ValueCallback
import app.webmenu.WebMenuData
import com.bririlin.browser.R
import quark.webmenu.FreeCopyToolboxCollector
import quark.webmenu.SearchWebItemCollector
import quark.webmenu.ToolboxItemCollector

/**
 * The grid menu of selected web text: copy, select all, open or search, translate, save as PDF
 * and send to another device, and on web pages the toolbox (or the screenshot on search pages).
 * The AI chat entry is a row of its own in the menu (ChatEntryModel).
 */
class FreeCopyModel {

    private fun baseItems(url: String?, isUrl: Boolean): ArrayList<WebMenuData> {
        val items = ArrayList<WebMenuData>()
        SelectionMenuItems.addBasic(items, isUrl)
        SelectionMenuItems.addTranslate(items, url, isUrl)
        items.add(SelectionMenuItems.item(R.string.context_menu_evmeza_as_pdf, SelectionMenuItems.SAVE_AS_PDF))
        items.add(SelectionMenuItems.item(R.string.relay_guide_dialog_send, SelectionMenuItems.TRANSFER))
        return items
    }

    /** The menu of a web page: the toolbox is added on web windows whose address allows it. */
    fun loadMenuItems(url: String?, isUrl: Boolean): ArrayList<WebMenuData> {
        val items = baseItems(url, isUrl)
        @Suppress("UNCHECKED_CAST")
        SelectionMenuItems.collect(FreeCopyToolboxCollector(items, this) as ValueCallback<Any?>)
        return items
    }

    /** The same menu, the toolbox checked by the toolbox collector. */
    fun loadMenuItemsByType(url: String?, isUrl: Boolean): ArrayList<WebMenuData> {
        val items = baseItems(url, isUrl)
        @Suppress("UNCHECKED_CAST")
        SelectionMenuItems.collect(ToolboxItemCollector(items, this) as ValueCallback<Any?>)
        return items
    }

    /** The menu of a search results page: a screenshot entry instead of the toolbox. */
    fun loadMenuItemsAlt(url: String?, isUrl: Boolean): ArrayList<WebMenuData> {
        val items = baseItems(url, isUrl)
        @Suppress("UNCHECKED_CAST")
        SelectionMenuItems.collect(SearchWebItemCollector(items, SelectionMenuItems.screenShotItem()) as ValueCallback<Any?>)
        return items
    }
}
