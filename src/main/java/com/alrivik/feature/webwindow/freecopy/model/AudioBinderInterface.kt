package com.alrivik.feature.webwindow.freecopy.model

import android.webkit.ValueCallback
import app.webmenu.WebMenuData
import quark.webmenu.SearchWebItemCollector
import quark.webmenu.WebItemCollector

/**
 * The classic menu of selected web text, used while the grid menu is switched off
 * (AccountSwitchAction): copy, select all, open or search and translate, with the toolbox on web
 * pages.
 */
class AudioBinderInterface {

    private fun baseItems(url: String?, isUrl: Boolean): ArrayList<WebMenuData> {
        val items = ArrayList<WebMenuData>()
        SelectionMenuItems.addBasic(items, isUrl)
        SelectionMenuItems.addTranslate(items, url, isUrl)
        return items
    }

    fun loadMenuItems(url: String?, isUrl: Boolean): ArrayList<WebMenuData> {
        val items = baseItems(url, isUrl)
        @Suppress("UNCHECKED_CAST")
        SelectionMenuItems.collect(WebItemCollector(items, SelectionMenuItems.toolboxItem()) as ValueCallback<Any?>)
        return items
    }

    fun loadMenuItemsByType(url: String?, isUrl: Boolean): ArrayList<WebMenuData> {
        return loadMenuItems(url, isUrl)
    }

    /** The menu of a search results page, with the toolbox on search windows too. */
    fun loadMenuItemsAlt(url: String?, isUrl: Boolean): ArrayList<WebMenuData> {
        val items = baseItems(url, isUrl)
        @Suppress("UNCHECKED_CAST")
        SelectionMenuItems.collect(SearchWebItemCollector(items, SelectionMenuItems.toolboxItem()) as ValueCallback<Any?>)
        return items
    }
}
