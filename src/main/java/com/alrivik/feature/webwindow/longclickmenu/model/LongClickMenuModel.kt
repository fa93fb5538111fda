/*
 * Fills a long-press web menu for three kinds of hit: image, link and general web view. Each
 * handler reads its own action list from ContextMenuCmsConfig. A non-empty list is turned into
 * items in list order through createMenuItem, and a null or empty one falls back to a fixed
 * default set. In both paths an empty link URL leaves the title unset and disables copy, and
 * landscape drops the two window items. A grid menu then gets the chat text and a visible header,
 * and image and web-view hits also send MSG_GET_CURRENT_TOP_WEBWINDOW with a callback that holds
 * the menu.
 */
package com.alrivik.feature.webwindow.longclickmenu.model

import android.text.TextUtils
import android.webkit.ValueCallback
import com.bririlin.browser.R
import com.uc.webview.export.WebView
import com.uc.webview.internal.interfaces.IEnhancedHitTestResult
import com.alrivik.feature.airship.widget.webview.AirShipWebViewHost
import com.alrivik.feature.study.main.detector.image.ImageDetector
import com.alrivik.feature.webwindow.Contract
import com.alrivik.feature.webwindow.longclickmenu.LongClickGridWebMenu
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.main.OrientationHelper2
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import ui.longclick.LongClickMenuItem
import menuaction.MenuActionIds
import messagebus.MessageBus
import webview.WebWindowView

/**
 * Has no fields; every input comes from the handler arguments and ContextMenuCmsConfig.
 */
class LongClickMenuModel : LongClickTypedActionHandler {

    /**
     * Image hits use searchList. Items are added in list order, so the configured list sets the
     * menu order; the default path adds background window, new window, copy link and picture
     * toolbox in portrait, or only the last two in landscape.
     */
    override fun onImageHitTest(
        pageUrl: String,
        result: WebView.HitTestResult?,
        hitTestResultExtension: IEnhancedHitTestResult,
        webMenu: LongClickWebMenu,
        windowView: WebWindowView?,
        webView: WebViewWrapper,
        isShowQrCodeCallback: ValueCallback<String>,
        imageLocalPathCallback: ValueCallback<String>,
        detectorImage: ImageDetector?,
        detectorCallback: ValueCallback<ImageDetector>
    ) {
        // A null or empty list from ContextMenuCmsConfig selects the fixed default menu in the
        // else branch.
        val webMenuItems = ContextMenuCmsConfig.searchList
        if (!webMenuItems.isNullOrEmpty()) {
            val menuConfigs = ContextMenuCmsConfig.searchList
            // TextUtils.isEmpty is true for null or "", so an image without a link gets no title
            // and a disabled copy item.
            val webviewImageQrCodeOnly = TextUtils.isEmpty(hitTestResultExtension.linkUrl)
            if (!webviewImageQrCodeOnly) {
                webMenu.setTitle(hitTestResultExtension.linkUrl)
            }
            // filterNotNull drops null entries, and createMenuItem returns null for unknown, null
            // or empty actions, so those entries add nothing; a repeated action adds a second,
            // separate item.
            menuConfigs?.filterNotNull()?.forEach {
                // The two window items are skipped in landscape, copy is enabled only when there
                // is a link, web_tool is sent off instead of added, and any other known action is
                // added unchanged.
                createMenuItem(it.action)?.let { menuItem ->
                    when (it.action) {
                        "background", "new_multi_window" -> if (!OrientationHelper2.isLandscape()) webMenu.addItem(menuItem)
                        "copy" -> {
                            menuItem.enabled = !webviewImageQrCodeOnly
                            webMenu.addItem(menuItem)
                        }
                        "pic_tool" -> webMenu.addItem(menuItem)
                        "web_tool" -> {
                            // The web_tool item is not added here; it travels with the menu inside
                            // WebWindowImageCallback, so whether and where it appears is left to
                            // that callback.
                            MessageBus.getInstance().send(
                                MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                                WebWindowImageCallback(webMenu, menuItem)
                            )
                        }

                        else -> webMenu.addItem(menuItem)
                    }
                }

            }
        } else {
            // The fixed default adds IDs 20002 and 20003 in portrait only, then 20085 for copy and
            // 20116 for the picture toolbox.
            if (!OrientationHelper2.isLandscape()) {
                webMenu.addItem(LongClickMenuItem(
                    ResourceUtil.getString(R.string.context_menu_webview_open_in_background_window),
                    20002, MenuActionIds.BACKGROUND_WINDOW
                ))
                webMenu.addItem(LongClickMenuItem(
                    ResourceUtil.getString(R.string.context_menu_webview_open_new_window),
                    20003, MenuActionIds.NEW_WINDOW
                ))
            }
            // This uses the same link rule as the configured path: linkUrl "" gives no title and a
            // copy item built with false.
            val webviewImageQrCodeOnly = TextUtils.isEmpty(hitTestResultExtension.linkUrl)
            if (!webviewImageQrCodeOnly) {
                webMenu.setTitle(hitTestResultExtension.linkUrl)
            }
            webMenu.addItem(LongClickMenuItem(
                ResourceUtil.getString(R.string.context_menu_webview_copy_link),
                20085, !webviewImageQrCodeOnly
            ))
            webMenu.addItem(LongClickMenuItem(
                ResourceUtil.getString(R.string.context_menu_web_pic_toolbox),
                20116
            ))
            // This message is sent only on the default path, after the fixed items are in place;
            // the configured path sends one per web_tool entry instead.
            MessageBus.getInstance().send(
                MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                ToolboxItemCallbackC(webMenu)
            )
        }
        // This runs after either branch, so grid menus get the chat text and a shown header
        // whether or not a configured list was used.
        if (webMenu is LongClickGridWebMenu) {
            webMenu.setChatText(ContextMenuCmsConfig.askChatText)
            webMenu.setHeaderVisible(true)
        }
    }

    /**
     * Link hits read airshipList. There is no web_tool case, so a configured web_tool entry is
     * added directly through the else branch, and the default path sends no MessageBus message.
     */
    override fun onLinkHitTest(
        pageUrl: String,
        result: WebView.HitTestResult?,
        hitTestResultExtension: IEnhancedHitTestResult,
        webMenu: LongClickWebMenu,
        windowView: AirShipWebViewHost?,
        webView: WebViewWrapper,
        isShowQrCodeCallback: ValueCallback<String>,
        imageLocalPathCallback: ValueCallback<String>
    ) {
        val menuConfigs = ContextMenuCmsConfig.airshipList
        if (!menuConfigs.isNullOrEmpty()) {
            val linkQrCodeOnly = TextUtils.isEmpty(hitTestResultExtension.linkUrl)
            if (!linkQrCodeOnly) {
                webMenu.setTitle(hitTestResultExtension.linkUrl)
            }
            // The title and copy rules here match the image handler.
            ContextMenuCmsConfig.airshipList?.filterNotNull()?.forEach {
                createMenuItem(it.action)?.let { menuItem ->
                    when (it.action) {
                        "background", "new_multi_window" -> if (!OrientationHelper2.isLandscape()) webMenu.addItem(
                            menuItem
                        )

                        "copy" -> {
                            menuItem.enabled = !linkQrCodeOnly
                            webMenu.addItem(menuItem)
                        }

                        "pic_tool" -> webMenu.addItem(menuItem)
                        else -> webMenu.addItem(menuItem)
                    }
                }
            }
        } else {
            // The default link menu has the two window items in portrait only, then copy link,
            // enabled only with a link URL, and the picture toolbox.
            if (!OrientationHelper2.isLandscape()) {
                webMenu.addItem(
                    LongClickMenuItem(
                        ResourceUtil.getString(R.string.context_menu_webview_open_in_background_window),
                        20002,
                        MenuActionIds.BACKGROUND_WINDOW,
                    )
                )
                webMenu.addItem(
                    LongClickMenuItem(
                        ResourceUtil.getString(R.string.context_menu_webview_open_new_window),
                        20003, MenuActionIds.NEW_WINDOW,
                    )
                )
            }
            val linkQrCodeOnly = TextUtils.isEmpty(hitTestResultExtension.linkUrl)
            if (!linkQrCodeOnly) {
                webMenu.setTitle(hitTestResultExtension.linkUrl)
            }
            webMenu.addItem(
                LongClickMenuItem(
                    ResourceUtil.getString(R.string.context_menu_webview_copy_link),
                    20085, !linkQrCodeOnly
                )
            )
            webMenu.addItem(
                LongClickMenuItem(
                    ResourceUtil.getString(R.string.context_menu_web_pic_toolbox),
                    20116
                )
            )
        }
        // Grid header setup applies to link menus as well.
        if (webMenu is LongClickGridWebMenu) {
            webMenu.setChatText(ContextMenuCmsConfig.askChatText)
            webMenu.setHeaderVisible(true)
        }
    }

    /**
     * General web-view hits read webList and follow the image handler. The differences are that
     * web_tool items go to WebWindowTextCallback and the default path sends ToolboxItemCallbackB.
     */
    override fun onWebViewHitTest(
        pageUrl: String,
        result: WebView.HitTestResult?,
        hitTestResultExtension: IEnhancedHitTestResult,
        webMenu: LongClickWebMenu,
        windowView: Contract.View?,
        isShowQrCodeCallback: ValueCallback<String>,
        imageLocalPathCallback: ValueCallback<String>,
        detectorImage: ImageDetector?,
        detectorCallback: ValueCallback<ImageDetector>
    ) {
        val menuConfigs = ContextMenuCmsConfig.webList
        if (!menuConfigs.isNullOrEmpty()) {
            val webMenuItems = ContextMenuCmsConfig.webList
            val linkQrCodeOnly = TextUtils.isEmpty(hitTestResultExtension.linkUrl)
            if (!linkQrCodeOnly) {
                webMenu.setTitle(hitTestResultExtension.linkUrl)
            }
            // Each non-null entry becomes at most one item, in list order.
            webMenuItems?.filterNotNull()?.forEach {
                createMenuItem(it.action)?.let { menuItem ->
                    when (it.action) {
                        "background", "new_multi_window" -> if (!OrientationHelper2.isLandscape()) webMenu.addItem(
                            menuItem
                        )

                        "copy" -> {
                            menuItem.enabled = !linkQrCodeOnly
                            webMenu.addItem(menuItem)
                        }

                        "pic_tool" -> webMenu.addItem(menuItem)
                        "web_tool" -> {
                            // As in the image handler, the web_tool item goes with the menu in the
                            // message rather than through addItem.
                            MessageBus.getInstance().send(
                                MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                                WebWindowTextCallback(webMenu, menuItem)
                            )
                        }

                        else -> webMenu.addItem(menuItem)
                    }
                }
            }
        } else {
            if (!OrientationHelper2.isLandscape()) {
                webMenu.addItem(
                    LongClickMenuItem(
                        ResourceUtil.getString(R.string.context_menu_webview_open_in_background_window),
                        20002,
                        MenuActionIds.BACKGROUND_WINDOW,
                    )
                )
                webMenu.addItem(
                    LongClickMenuItem(
                        ResourceUtil.getString(R.string.context_menu_webview_open_new_window),
                        20003, MenuActionIds.NEW_WINDOW,
                    )
                )
            }
            val linkQrCodeOnly = TextUtils.isEmpty(hitTestResultExtension.linkUrl)
            if (!linkQrCodeOnly) {
                webMenu.setTitle(hitTestResultExtension.linkUrl)
            }
            webMenu.addItem(
                LongClickMenuItem(
                    ResourceUtil.getString(R.string.context_menu_webview_copy_link),
                    20085, !linkQrCodeOnly
                )
            )
            webMenu.addItem(
                LongClickMenuItem(
                    ResourceUtil.getString(R.string.context_menu_web_pic_toolbox),
                    20116
                )
            )
            // This is sent after the four fixed items, and only when webList is null or empty.
            MessageBus.getInstance().send(
                MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                ToolboxItemCallbackB(webMenu)
            )
        }
        if (webMenu is LongClickGridWebMenu) {
            webMenu.setChatText(ContextMenuCmsConfig.askChatText)
            webMenu.setHeaderVisible(true)
        }
    }

    /**
     * Maps a config action name to a new item with its default text and ID: background 20002,
     * new_multi_window 20003, copy 20085, pic_tool 20116 and web_tool 20114. Any other name, null
     * or empty returns null, which callers treat as a skip. A new object is built per call, so
     * setting enabled on it touches no other item.
     */
    private fun createMenuItem(name: String?): LongClickMenuItem? {
        val menuItem = if (!name.isNullOrEmpty()) {
            when (name) {
                "background" -> LongClickMenuItem(
                    ResourceUtil.getString(R.string.context_menu_webview_open_in_background_window),
                    20002, MenuActionIds.BACKGROUND_WINDOW
                )
                "copy" -> LongClickMenuItem(
                    ResourceUtil.getString(R.string.context_menu_webview_copy_link),
                    20085
                )
                "pic_tool" -> LongClickMenuItem(
                    ResourceUtil.getString(R.string.context_menu_web_pic_toolbox),
                    20116
                )
                "new_multi_window" -> LongClickMenuItem(
                    ResourceUtil.getString(R.string.context_menu_webview_open_new_window),
                    20003, MenuActionIds.NEW_WINDOW
                )
                "web_tool" -> LongClickMenuItem(
                    ResourceUtil.getString(R.string.context_menu_web_toolbox),
                    20114
                )
                else -> null
            }
        } else {
            null
        }
        // Unknown actions stop here, before menuConfig is scanned.
        if (menuItem == null) {
            return null
        }
        // A configured entry with both icon and text overrides the default look
        val menuConfigs = ContextMenuCmsConfig.menuConfig
        if (menuConfigs != null) {
            // Every matching entry is checked, so when several qualify for one action the last one
            // wins. An entry with only a title or only an icon keeps the defaults; for example,
            // title "Copy" with an empty iconPath changes nothing.
            for (menuConfig in menuConfigs.filterNotNull()) {
                if (menuConfig.action == name) {
                    if (!menuConfig.iconPath.isNullOrEmpty() && !menuConfig.title.isNullOrEmpty()) {
                        menuItem.text = menuConfig.title
                        menuItem.iconPath = menuConfig.iconPath
                    }
                }
            }
        }
        // The item carries either the default or the overridden text and icon.
        return menuItem
    }
}
