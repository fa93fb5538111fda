/*
 * Builds the long-press context menu for images and links in three hosts: a WebWindowView page
 * (onImageHitTest), an AirShipWebViewHost (onLinkHitTest) and a Contract View (onWebViewHitTest).
 * Each entry point first decides whether the pressed image is loaded and visible, then takes one
 * of two paths. If the config list for that host is non-empty, each configured action string goes
 * through createMenuItem and is added only when its own condition holds. Otherwise a fixed set is
 * used: save, viewer and share for images, or show-image for the rest. Viewer availability comes
 * back through a MSG_CHECK_ENABLE_PIC_MODE message whose Boolean callback inserts the item at
 * index 1, while QR scanning starts by downloading the image into a temp folder with a byte-array
 * callback that carries the menu and host callbacks.
 */
package com.alrivik.feature.webwindow.longclickmenu.model

import android.text.TextUtils
import android.webkit.ValueCallback
import com.bririlin.browser.R
import com.uc.webview.export.WebView
import com.uc.webview.internal.interfaces.IEnhancedHitTestResult
import com.alrivik.base.rxjava.RxDownloadHelper
import com.alrivik.business.stat.StatAgent
import com.alrivik.config.FreePathConfig
import com.alrivik.feature.adblock.AdBlockManager2
import com.alrivik.feature.airship.widget.webview.AirShipWebViewHost
import com.alrivik.feature.airship.widget.webview.features.AirShipPictureCallback
import com.alrivik.feature.study.main.detector.image.ImageDetector
import com.alrivik.feature.webwindow.Contract.View
import com.alrivik.feature.webwindow.WebMenuStats
import com.alrivik.feature.webwindow.WebWindowConstants
import com.alrivik.feature.webwindow.longclickmenu.LongClickGridWebMenu
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu
import com.alrivik.feature.webwindow.picturepick.pick.SaveableImageChecker
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.feature.webwindow.evmeza.EvmeZaSwitch
import com.alrivik.feature.webwindow.evmeza.EvmeZaUrlFilter
import com.alrivik.main.OrientationHelper2
import com.alrivik.model.SettingFlags
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import host.HostServicesRegistry
import download.DownloadErrorHandler
import java.io.File
import java.util.UUID
import ui.longclick.LongClickMenuItem
import ui.longclick.UrlChecker
import webview.WebWindowView
import message.MessageBus

/**
 * Holds no fields of its own, so every call reads the menu config from
 * AnimationEndListener.menuCms again and works only on the menu passed in.
 */
class DynamicPictureMenuFiller : LongClickTypedActionHandler {

    /**
     * Answers MSG_CHECK_ENABLE_PIC_MODE on the fallback path of onWebViewHitTest. On a non-null
     * value with a non-null menu it builds the viewer item (id 20005), enables it when the value
     * is true, inserts it at index 1 and reports through WebMenuStats. The menu is refreshed
     * whenever it is non-null, even when the value is null and no item was added.
     */
    class WebImageFixedCallback(val menu: LongClickWebMenu?, val hitTestResult: WebView.HitTestResult?, val webView: View?) : ValueCallback<Boolean?> {
        override fun onReceiveValue(value: Boolean?) {
            LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_open_pic_viewer), 20005).apply {
                // return@apply leaves only the apply block, so the refresh below still runs; with
                // a null value the new item is dropped and never shown.
                if (value == null || null == menu) {
                    return@apply
                }
                this.enabled = value
                // Index 1 is the same slot the disabled viewer item takes in the else branch,
                // right after the save item that the caller adds before sending the message.
                menu.addItemAt(1, this)
                WebMenuStats.reportBradaVan(hitTestResult, webView?.url, webView?.title, value)
            }
            menu?.refresh()
        }
    }

    /**
     * Handed to downloadImage by the scan_qrcode action of onWebViewHitTest. string holds the
     * derived file name, string2 the temp folder ending in a separator, and menuItem the scan item
     * that the download path carries instead of adding it directly.
     */
    class WebFillCallback(val string: String?, val imageLocalPathCallback: ValueCallback<String>, val string2: String?, val handler: DynamicPictureMenuFiller, val isShowQrCodeCallback: ValueCallback<String>, val menu: LongClickWebMenu?, val menuItem: LongClickMenuItem, val hitTestResult: WebView.HitTestResult?, val webView: View?) : ValueCallback<ByteArray?> {
        override fun onReceiveValue(value: ByteArray?) {
        }
    }

    /**
     * Handed to downloadImage by addImageForWeb. withFullMenu is true when the fallback path
     * started the download and false when the config list simply had no scan_qrcode entry.
     */
    class WebQrCodeCallback(
        val string: String?,
        val imageLocalPathCallback: ValueCallback<String>,
        val string2: String,
        val withFullMenu: Boolean,
        val handler: DynamicPictureMenuFiller,
        val isShowQrCodeCallback: ValueCallback<String>,
        val menu: LongClickWebMenu,
        val hitTestResult: WebView.HitTestResult?,
        val webView: View?
    ) : ValueCallback<ByteArray?> {
        override fun onReceiveValue(value: ByteArray?) {
        }
    }

    /**
     * Answers MSG_CHECK_ENABLE_PIC_MODE on the config path of onWebViewHitTest. A null answer
     * counts as false, so the item is always added at index 1, either enabled or greyed out, and
     * the same flag is reported. Unlike the ImageFixed callbacks it does not call refresh.
     */
    class WebPicModeCallback(val menuItem: LongClickMenuItem, val menu: LongClickWebMenu, val hitTestResult: WebView.HitTestResult?, val webView: View?) : ValueCallback<Boolean?> {
        override fun onReceiveValue(value: Boolean?) {
            menuItem.enabled = value ?: false
            menu.addItemAt(1, menuItem)
            WebMenuStats.reportBradaVan(hitTestResult, webView?.url, webView?.title, value ?: false)
        }
    }

    /**
     * Handed to downloadImage by addImageForLocal. It carries the same data as WebQrCodeCallback,
     * but the host is a WebWindowView.
     */
    class LocalQrCodeCallback(val string: String?, val imageLocalPathCallback: ValueCallback<String>, val string2: String, val withFullMenu: Boolean, val handler: DynamicPictureMenuFiller, val isShowQrCodeCallback: ValueCallback<String>, val menu: LongClickWebMenu, val hitTestResult: WebView.HitTestResult?, val webView: WebWindowView?) : ValueCallback<ByteArray?> {
        override fun onReceiveValue(value: ByteArray?) {
        }
    }

    /**
     * Fallback-path viewer callback for onImageHitTest. It has the same null rules as
     * WebImageFixedCallback: nothing is added on a null value or null menu, and refresh runs
     * whenever the menu exists.
     */
    class LocalImageFixedCallback(val menu: LongClickWebMenu?, val hitTestResult: WebView.HitTestResult?, val webView: WebWindowView?) : ValueCallback<Boolean?> {
        override fun onReceiveValue(value: Boolean?) {
            LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_open_pic_viewer), 20005).apply {
                if (value == null || null == menu) {
                    return@apply
                }
                this.enabled = value
                menu.addItemAt(1, this)
                WebMenuStats.reportBradaVan(hitTestResult, webView?.url, webView?.title, value)
            }
            menu?.refresh()
        }
    }

    /**
     * Handed to downloadImage by the scan_qrcode action of onLinkHitTest. The element field is
     * this filler, and menuItem is the configured scan item.
     */
    class AirShipFillCallback(val string: String?, val imageLocalPathCallback: ValueCallback<String>, val string2: String?, val element: DynamicPictureMenuFiller, val isShowQrCodeCallback: ValueCallback<String>, val menu: LongClickWebMenu?, val menuItem: LongClickMenuItem, val hitTestResult: WebView.HitTestResult?, val webView: AirShipWebViewHost?) : ValueCallback<ByteArray?> {
        override fun onReceiveValue(value: ByteArray?) {
        }
    }

    /**
     * Fallback-path viewer callback for onLinkHitTest. It inserts the enabled or disabled viewer
     * item at index 1 only on a non-null value and menu, and refreshes whenever the menu is
     * non-null.
     */
    class AirShipImageFixedCallback(
        val menu: LongClickWebMenu?,
        val hitTestResult: WebView.HitTestResult?,
        val webView: AirShipWebViewHost?
    ) : ValueCallback<Boolean?> {
        override fun onReceiveValue(value: Boolean?) {
            LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_open_pic_viewer), 20005).apply {
                if (value == null || null == menu) {
                    return@apply
                }
                this.enabled = value
                menu.addItemAt(1, this)
                WebMenuStats.reportBradaVan(hitTestResult, webView?.url, webView?.title, value)
            }
            menu?.refresh()
        }
    }

    /**
     * Handed to downloadImage by addImageForAirship. Here the menu may be null, unlike in the Web
     * and Local QR callbacks.
     */
    class AirShipQrCodeCallback(val string: String?, val imageLocalPathCallback: ValueCallback<String>, val string2: String, val withFullMenu: Boolean, val element: DynamicPictureMenuFiller, val isShowQrCodeCallback: ValueCallback<String>, val menu: LongClickWebMenu?, val hitTestResult: WebView.HitTestResult?, val webView: AirShipWebViewHost?) : ValueCallback<ByteArray?> {
        override fun onReceiveValue(value: ByteArray?) {
        }
    }

    /**
     * Config-path viewer callback for onLinkHitTest. A null answer becomes false, and the item is
     * always inserted at index 1.
     */
    class AirShipPicModeCallback(
        val menuItem: LongClickMenuItem,
        val menu: LongClickWebMenu,
        val hitTestResult: WebView.HitTestResult?,
        val webView: AirShipWebViewHost?
    ) : ValueCallback<Boolean?> {
        override fun onReceiveValue(value: Boolean?) {
            menuItem.enabled = value ?: false
            menu.addItemAt(1, menuItem)
            WebMenuStats.reportBradaVan(hitTestResult, webView?.url, webView?.title, value ?: false)
        }
    }

    /**
     * Config-path viewer callback for onImageHitTest. It treats null as false and inserts the item
     * at index 1 in every case, with no refresh.
     */
    class PicModeCheckCallback(
        val menuItem: LongClickMenuItem,
        val menu: LongClickWebMenu,
        val hitTestResult: WebView.HitTestResult?,
        val webView: WebWindowView?
    ) : ValueCallback<Boolean?> {
        /**
         * The item is added in every case, so a null or false answer still shows a greyed-out
         * viewer entry rather than hiding it.
         */
        override fun onReceiveValue(value: Boolean?) {
            menuItem.enabled = value ?: false
            menu.addItemAt(1, menuItem)
            WebMenuStats.reportBradaVan(hitTestResult, webView?.url, webView?.title, value ?: false)
        }
    }

    /**
     * Handed to downloadImage by the scan_qrcode action of onImageHitTest, together with the
     * derived file name (string) and the temp folder (string2).
     */
    class SearchFillCallback(val string: String?, val imageLocalPathCallback: ValueCallback<String>, val string2: String, val dynamicPictureMenuFiller: DynamicPictureMenuFiller, val isShowQrCodeCallback: ValueCallback<String>, val menu: LongClickWebMenu, val menuItem: LongClickMenuItem, val hitTestResult: WebView.HitTestResult?, val webView: WebWindowView?) : ValueCallback<ByteArray?> {
        override fun onReceiveValue(value: ByteArray?) {
        }
    }

    /**
     * Maps a config action string to a menu item with a fixed string resource and numeric id, for
     * example "view_image" to the viewer item 20005. A null, empty or unknown string gives null,
     * and callers skip that entry. The keys are matched exactly as written, including "sreenshot",
     * so a config entry spelled any other way finds no item.
     */
    private fun createMenuItem(str: String?): LongClickMenuItem? {
        var menuItem: LongClickMenuItem? = null
        // A null or empty action returns null before the config is read at all.
        if (str != null && !str.isEmpty()) {
            str.let {
                when(it) {
                    "scan_qrcode" -> {
                        menuItem = LongClickMenuItem(ResourceUtil.getString(R.string.qrcode_from_image), 20100)
                    }
                    "view_image" -> {
                        menuItem = LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_open_pic_viewer), 20005)
                    }
                    "ocr_image" -> {
                        menuItem = LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_pick_up_pic_text), 20108)
                    }
                    "save_to_quark" -> {
                        menuItem = LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_cloud_cache), 20102)
                    }
                    "web_tool" -> {
                        menuItem = LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_web_toolbox), 20114)
                    }
                    "merge_extract" -> {
                        menuItem = LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_pick_up_pic), 20105)
                    }
                    "main_text" -> {
                        menuItem = LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_read_model), 20106)
                    }
                    "pdf" -> {
                        menuItem = LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_evmeza_as_pdf), 20109)
                    }
                    "pic" -> {
                        menuItem = LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_evmeza_as_long_pic), 20110)
                    }
                    "share_image" -> {
                        menuItem = LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_share_image), 20103)
                    }
                    "mark_ad" -> {
                        menuItem = LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_useradblock), 20070)
                    }
                    "show_image" -> {
                        menuItem = LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_show_image), 20004)
                    }
                    "save_image" -> {
                        menuItem = LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_save_image), 20006)
                    }
                    "remove_watermark" -> {
                        menuItem = LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_pic_erase), 20107)
                    }
                    "sreenshot" -> {
                        menuItem = LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_screen_shot), 20113)
                    }
                }
            }
        }
        // menuItem is a var captured by the let lambda, so Kotlin cannot smart-cast it. Copying it
        // into a val is what allows the non-null use below.
        val menuHandle = menuItem
        if (menuHandle == null) {
            return null
        }
        // CMS config may override the text and icon of the item
        val items = AnimationEndListener.menuCms.menuConfigs()
        // A null config list leaves the resource text and the default icon in place.
        items?.let {
            val con = it.filterNotNull()
            for (menuConfig in con) {
                // An override applies only when the entry's action matches and both its icon path
                // and its text are non-empty. When several entries match, the last one wins. An
                // entry with text but an empty icon path changes nothing.
                if (menuConfig.action == str && !TextUtils.isEmpty(menuConfig.iconPath) && !TextUtils.isEmpty(menuConfig.text)) {
                    menuHandle.text = menuConfig.text
                    menuHandle.iconPath = menuConfig.iconPath
                }
            }
        }
        return menuHandle
    }

    /**
     * Fills the menu for a press in a WebWindowView page. The ocr, QR and viewer actions depend on
     * webWindow, webView and the detector arguments. detectorCallback receives whichever detector
     * was used, so the caller can keep it.
     */
    override fun onImageHitTest(
        pageUrl: String,
        hitTestResult: WebView.HitTestResult?,
        hitTestResultExtension: IEnhancedHitTestResult,
        webMenu: LongClickWebMenu,
        webWindow: WebWindowView?,
        webView: WebViewWrapper,
        isShowQrCodeCallback: ValueCallback<String>,
        imageLocalPathCallback: ValueCallback<String>,
        detector: ImageDetector?,
        detectorCallback: ValueCallback<ImageDetector>
    ) {
        // isImage requires both loaded and visible. It decides between the save, share and OCR
        // items and the show-image item, and also picks the menu type.
        val isImage = hitTestResultExtension.imageIsLoaded() && hitTestResultExtension.imageIsVisible()
        // The list is fetched here only to test for emptiness. The loop fetches it again, and so
        // does the QR check after the loop.
        var listItems = AnimationEndListener.menuCms.pageListItems();
        if (listItems != null && !listItems.isEmpty()) {
            var partItems = AnimationEndListener.menuCms.pageListItems();
            if (isImage) {
                // Images get the list with a header, and anything else gets the plain list. The
                // type is set before any item is added.
                webMenu.setMenuType(LongClickWebMenu.WebMenuType.VERTICAL_HEADER_LIST);
                // When the image cannot enter picture mode, event 19999 is logged with the page
                // URL and a fixed source tag. This happens once per press, whatever the config
                // list holds.
                if (!hitTestResultExtension.canEnterPictureMode()) {
                    val params = HashMap<String, String>()
                    params["url"] = pageUrl
                    params["source"] = "SRC_IMAGE_ANCHOR_TYPE"
                    StatAgent.onEvent(19999, WebWindowConstants.STAT_PAGE_NAME, params)
                }
            } else {
                webMenu.setMenuType(LongClickWebMenu.WebMenuType.VERTICAL_LIST);
            };
            partItems?.let {
                val con = it.filterNotNull()
                for (item in con) {
                    // Actions that createMenuItem does not know are skipped here. Known actions
                    // with no case below, such as "merge_extract" or "main_text" in this method,
                    // reach the else branch and are added without any check.
                    val actionItem = createMenuItem(item.action)
                    if (actionItem == null) {
                        continue
                    }
                    if (item.action != null) {
                        when(item.action) {
                            "scan_qrcode" -> {
                                // The scan item is not added directly. It travels with the
                                // download callback, and the download runs only for a loaded,
                                // visible image.
                                if (hitTestResultExtension.imageIsLoaded() && hitTestResultExtension.imageIsVisible()) {
                                    val path = FreePathConfig.getExternalAppSubDirPath(".web_menu_pic_tmp") + File.separator
                                    val imageUrl = hitTestResultExtension.imageUrl
                                    var name = URLUtil.getFileNameFromUrl(imageUrl)
                                    // A non-blank name with no dot gets a random name ending in
                                    // ".jpg", so a name such as "img123" becomes a UUID with
                                    // ".jpg". A name that is null, blank or already has an
                                    // extension is kept. The trim lambda drops every character up
                                    // to and including the space.
                                    if (name != null && name.trim { c -> c <= ' ' }.isNotEmpty() && !name.contains(".")) {
                                        name = UUID.randomUUID().toString() + ".jpg"
                                    }
                                    // Spaces are stripped from the name before it is used as a
                                    // file name. A null name stays null.
                                    name = name?.replace(" ", "")
                                    webView.downloadImage(path, name, imageUrl, SearchFillCallback(name, imageLocalPathCallback, path, this, isShowQrCodeCallback, webMenu, actionItem, hitTestResult, webWindow))
                                }
                            }
                            "view_image" -> {
                                // The elvis binds tighter than the &&, so a null window or a null
                                // pictureViewCallback makes the second operand false instead of
                                // throwing.
                                if (hitTestResultExtension.canEnterPictureMode() && webWindow?.pictureViewCallback?.canShowPictureMode() ?: false) {
                                    MessageBus.getInstance().sendMessage(MessageDef.MSG_CHECK_ENABLE_PIC_MODE, 0, 0, PicModeCheckCallback(actionItem, webMenu, hitTestResult, webWindow))
                                } else {
                                    // When picture mode is ruled out locally, the viewer item is
                                    // still shown, disabled, at index 1, and false is reported,
                                    // with no message sent.
                                    actionItem.enabled = false
                                    webMenu.addItemAt(1, actionItem)
                                    WebMenuStats.reportBradaVan(hitTestResult, webWindow?.url, webWindow?.title, false)
                                }
                            }
                            "save_image" -> {
                                // Save is offered only for a loaded, visible image, and show-image
                                // only when that test fails, so at most one of the two appears.
                                if (isImage) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            "show_image" -> {
                                if (!isImage) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            "ocr_image" -> {
                                if (isImage) {
                                    // Falls back to the registry's web detector when none was
                                    // passed. detect and detectorCallback run even when webWindow
                                    // is null, but then the OCR item is not added.
                                    var ocrImage = detector ?: HostServicesRegistry.getInstance().webDetector
                                    ocrImage.detect("pic_longpress")
                                    detectorCallback.onReceiveValue(ocrImage)
                                    if (webWindow != null) {
                                        webMenu.addItem(actionItem)
                                        // refreshItems runs right after the OCR item is added,
                                        // which the other actions do not do.
                                        webMenu.refreshItems()
                                        WebMenuStats.reportPicOcr(hitTestResult, webWindow.url, webWindow.title)
                                        val destPath = FreePathConfig.getExternalAppSubDirPath("tmp") + File.separator
                                        val low = hitTestResultExtension.imageUrl
                                        if (!TextUtils.isEmpty(low)) {
                                            // The image is saved under "tmp" as the URL's hashCode
                                            // plus ".jpg", so the same URL always maps to the same
                                            // file name, and a negative hash gives a name such as
                                            // "-123.jpg". Download errors go to
                                            // DownloadErrorHandler.
                                            RxDownloadHelper.download(low, destPath, "${low.hashCode()}.jpg", null, null).subscribe(DetectorImageSaveCallback(ocrImage, low), DownloadErrorHandler())
                                        }
                                    }
                                }
                            }
                            "save_to_quark" -> {
                                // This entry is offered only for images and only in portrait
                                // orientation.
                                if (isImage && !OrientationHelper2.isLandscape()) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            "pdf" -> {
                                // PDF export needs all three checks to pass: UrlChecker
                                // availability, the EvmeZa switch and the URL filter for this
                                // page. The long-picture case below uses the same three.
                                if (UrlChecker.isAvailable() && EvmeZaSwitch.isEnabled() && EvmeZaUrlFilter.isSaveAllowed(pageUrl)) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            "pic" -> {
                                if (UrlChecker.isAvailable() && EvmeZaSwitch.isEnabled() && EvmeZaUrlFilter.isSaveAllowed(pageUrl)) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            "remove_watermark" -> {
                                if (isImage) {
                                    // The counter defaults to 3 when unset. The item is added for
                                    // every image, and the counter drops by one per press while it
                                    // is above zero, so it goes 3, 2, 1, 0 and then stays at 0.
                                    var iErase = SettingFlags.getInt("MELTABEX_ERASE_COUNTER", 3)
                                    var isPlay = iErase > 0
                                    webMenu.addItem(actionItem)
                                    if (isPlay) {
                                        iErase--
                                        SettingFlags.setInt("MELTABEX_ERASE_COUNTER", iErase)
                                    }
                                }
                            }
                            "sreenshot" -> {
                                // The screenshot item depends only on UrlChecker, not on the image
                                // or the URL filter.
                                if (UrlChecker.isAvailable()) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            "web_tool" -> {
                                // This item is not added here. It goes with the menu to
                                // WebWindowPageCallback through MSG_GET_CURRENT_TOP_WEBWINDOW, and
                                // that callback decides what to do with it.
                                MessageBus.getInstance().postMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, WebWindowPageCallback(webMenu, actionItem))
                            }
                            "share_image" -> {
                                if (isImage) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            "mark_ad" -> {
                                // The ad-marking item appears only when AdBlockManager2 classes
                                // the page URL, not the image URL, as an ad.
                                if (AdBlockManager2.getInstance().isAdUrl(pageUrl)) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            else -> {
                                webMenu.addItem(actionItem)
                            }
                        }
                    } else {
                        webMenu.addItem(actionItem)
                    }
                }
            }
            partItems = AnimationEndListener.menuCms.pageListItems()
            partItems?.let {
                // the QR code check only runs here when the CMS list has no scan item
                if (!it.any { listItem -> listItem?.action == "scan_qrcode" }) {
                    // withFullMenu is false here because the configured items have already been
                    // added. The call still downloads the image for QR detection when it is loaded
                    // and visible.
                    addImageForLocal(false, hitTestResult, hitTestResultExtension, hitTestResult?.type ?: 0, webMenu, webWindow, webView, isShowQrCodeCallback, imageLocalPathCallback)
                }
            }
        } else {
            // This is the fallback for a null or empty config list. For an image, it adds save,
            // then the viewer at index 1, then share. For anything else, it adds only show-image.
            if (isImage) {
                webMenu.addItem(LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_save_image), 20006))
                if (hitTestResultExtension.canEnterPictureMode() && webWindow?.pictureViewCallback?.canShowPictureMode() ?: false) {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_CHECK_ENABLE_PIC_MODE, 0, 0, LocalImageFixedCallback(webMenu, hitTestResult, webWindow))
                } else {
                    // The third constructor argument builds the viewer item disabled, so it still
                    // takes slot 1 but cannot be used.
                    webMenu.addItemAt(1, LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_open_pic_viewer), 20005, false))
                    WebMenuStats.reportBradaVan(hitTestResult, webWindow?.url, webWindow?.title, false)
                }
                // Share is added after the viewer check. The viewer's slot is still index 1 either
                // way, because it is inserted at a fixed position rather than appended.
                webMenu.addItem(LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_share_image), 20103))
                webMenu.setMenuType(LongClickWebMenu.WebMenuType.VERTICAL_HEADER_LIST)
                if (!hitTestResultExtension.canEnterPictureMode()) {
                    val params = HashMap<String, String>()
                    params["url"] = pageUrl
                    params["source"] = "SRC_IMAGE_ANCHOR_TYPE"
                    StatAgent.onEvent(19999, WebWindowConstants.STAT_PAGE_NAME, params)
                }
            } else {
                webMenu.addItem(LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_show_image), 20004))
                webMenu.setMenuType(LongClickWebMenu.WebMenuType.VERTICAL_LIST)
            }
            // Unlike the config path, the fallback always asks for the QR download, with
            // withFullMenu true. addImageForLocal still returns early for an image that is not
            // loaded or not visible.
            addImageForLocal(true, hitTestResult, hitTestResultExtension, hitTestResult?.type ?: 0, webMenu, webWindow, webView, isShowQrCodeCallback, imageLocalPathCallback)
            // Only the fallback path posts AttachmentComponent with the menu. The config path
            // never posts it.
            MessageBus.getInstance().postMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, AttachmentComponent(webMenu))
        }
        // Grid menus take their title from the config on both paths. Other menu types ignore it.
        if (webMenu is LongClickGridWebMenu) {
            webMenu.setTitle(AnimationEndListener.menuCms.menuTitle())
        }
    }

    /**
     * Fills the menu for a press in an AirShipWebViewHost. It has the same two paths as
     * onImageHitTest but reads airshipListItems. Its action switch has fewer cases, so configured
     * "ocr_image", "pdf", "pic", "remove_watermark", "sreenshot" and "web_tool" entries fall to
     * the else branch and are added with no condition. For example, a "pdf" entry appears here
     * even when the EvmeZa switch is off.
     */
    override fun onLinkHitTest(
        pageUrl: String,
        hitTestResult: WebView.HitTestResult?,
        hitTestResultExtension: IEnhancedHitTestResult,
        webMenu: LongClickWebMenu,
        airshipWebView: AirShipWebViewHost?,
        webView: WebViewWrapper,
        isShowQrCodeCallback: ValueCallback<String>,
        imageLocalPathCallback: ValueCallback<String>
    ) {
        val isImage = hitTestResultExtension.imageIsLoaded() && hitTestResultExtension.imageIsVisible()
        // The list is read here only for the emptiness test, and read again for the loop and for
        // the QR check after it.
        var listItems = AnimationEndListener.menuCms.airshipListItems();
        if (listItems != null && !listItems.isEmpty()) {
            var airshipItems = AnimationEndListener.menuCms.airshipListItems();
            if (isImage) {
                webMenu.setMenuType(LongClickWebMenu.WebMenuType.VERTICAL_HEADER_LIST);
                if (!hitTestResultExtension.canEnterPictureMode()) {
                    val params = HashMap<String, String>()
                    params["url"] = pageUrl
                    params["source"] = "SRC_IMAGE_ANCHOR_TYPE"
                    StatAgent.onEvent(19999, WebWindowConstants.STAT_PAGE_NAME, params)
                }
            } else {
                webMenu.setMenuType(LongClickWebMenu.WebMenuType.VERTICAL_LIST);
            };
            airshipItems?.let {
                val con = it.filterNotNull()
                for (item in con) {
                    // Unknown actions give a null item and are skipped. Every other action that
                    // has no case here is added by the else branch below.
                    val actionItem = createMenuItem(item.action)
                    if (actionItem == null) {
                        continue
                    }
                    if (item.action != null) {
                        when(item.action) {
                            "scan_qrcode" -> {
                                if (hitTestResultExtension.imageIsLoaded() && hitTestResultExtension.imageIsVisible()) {
                                    val path = FreePathConfig.getExternalAppSubDirPath(".web_menu_pic_tmp") + File.separator
                                    val imageUrl = hitTestResultExtension.imageUrl
                                    // The file name comes from the image URL. A non-blank name
                                    // with no dot is replaced by a random UUID name ending in
                                    // ".jpg", and any spaces are stripped.
                                    var name = URLUtil.getFileNameFromUrl(imageUrl)
                                    if (name != null && name.trim { c -> c <= ' ' }.isNotEmpty() && !name.contains(".")) {
                                        name = UUID.randomUUID().toString() + ".jpg"
                                    }
                                    name = name?.replace(" ", "")
                                    webView.downloadImage(path, name, imageUrl, AirShipFillCallback(name, imageLocalPathCallback, path, this, isShowQrCodeCallback, webMenu, actionItem, hitTestResult, airshipWebView))
                                }
                            }
                            "view_image" -> {
                                // The cast requires pictureViewCallback to be null or an
                                // AirShipPictureCallback, because any other type throws
                                // ClassCastException. A null host or callback makes the test
                                // false.
                                if (hitTestResultExtension.canEnterPictureMode() && (airshipWebView?.pictureViewCallback as AirShipPictureCallback?)?.canShowPictureMode() ?: false) {
                                    MessageBus.getInstance().sendMessage(MessageDef.MSG_CHECK_ENABLE_PIC_MODE, 0, 0, AirShipPicModeCallback(actionItem, webMenu, hitTestResult, airshipWebView))
                                } else {
                                    // When picture mode is ruled out, the viewer item is added
                                    // disabled at index 1 and false is reported, as in the other
                                    // hosts.
                                    actionItem.enabled = false
                                    webMenu.addItemAt(1, actionItem)
                                    WebMenuStats.reportBradaVan(hitTestResult, airshipWebView?.url, airshipWebView?.title, false)
                                }
                            }
                            "save_image" -> {
                                if (isImage) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            "show_image" -> {
                                if (!isImage) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            "save_to_quark" -> {
                                // This entry is offered only for images and only in portrait
                                // orientation.
                                if (isImage && !OrientationHelper2.isLandscape()) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            "mark_ad" -> {
                                // The ad check uses the page URL.
                                if (AdBlockManager2.getInstance().isAdUrl(pageUrl)) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            "share_image" -> {
                                if (isImage) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            else -> {
                                webMenu.addItem(actionItem)
                            }
                        }
                    } else {
                        webMenu.addItem(actionItem)
                    }
                }
            }
            airshipItems = AnimationEndListener.menuCms.airshipListItems()
            airshipItems?.let {
                // the QR code check only runs here when the CMS list has no scan item
                if (!it.any { listItem -> listItem?.action == "scan_qrcode" }) {
                    // This runs only when the config list has no scan_qrcode entry, with
                    // withFullMenu false. The download needs a non-null wrapper and a loaded,
                    // visible image.
                    addImageForAirship(false, hitTestResult, hitTestResultExtension, hitTestResult?.type ?: 0, webMenu, airshipWebView, webView, isShowQrCodeCallback, imageLocalPathCallback)
                }
            }
        } else {
            // For an image, the fallback order is save, viewer at index 1, then share. For
            // anything else, only show-image is added.
            if (isImage) {
                webMenu.addItem(LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_save_image), 20006))
                if (hitTestResultExtension.canEnterPictureMode() && (airshipWebView?.pictureViewCallback as AirShipPictureCallback?)?.canShowPictureMode() ?: false) {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_CHECK_ENABLE_PIC_MODE, 0, 0, AirShipImageFixedCallback(webMenu, hitTestResult, airshipWebView))
                } else {
                    // The viewer item is built disabled through the third constructor argument,
                    // and the stat is reported as false.
                    webMenu.addItemAt(1, LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_open_pic_viewer), 20005, false))
                    WebMenuStats.reportBradaVan(hitTestResult, airshipWebView?.url, airshipWebView?.title, false)
                }
                webMenu.addItem(LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_share_image), 20103))
                webMenu.setMenuType(LongClickWebMenu.WebMenuType.VERTICAL_HEADER_LIST)
                if (!hitTestResultExtension.canEnterPictureMode()) {
                    val params = HashMap<String, String>()
                    params["url"] = pageUrl
                    params["source"] = "SRC_IMAGE_ANCHOR_TYPE"
                    StatAgent.onEvent(19999, WebWindowConstants.STAT_PAGE_NAME, params)
                }
            } else {
                webMenu.addItem(LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_show_image), 20004))
                webMenu.setMenuType(LongClickWebMenu.WebMenuType.VERTICAL_LIST)
            }
            // The QR download is requested with withFullMenu true. Unlike the other two hosts,
            // this fallback posts no MSG_GET_CURRENT_TOP_WEBWINDOW message afterwards.
            addImageForAirship(true, hitTestResult, hitTestResultExtension, hitTestResult?.type ?: 0, webMenu, airshipWebView, webView, isShowQrCodeCallback, imageLocalPathCallback)
        }
        if (webMenu is LongClickGridWebMenu) {
            webMenu.setTitle(AnimationEndListener.menuCms.menuTitle())
        }
    }

    /**
     * Fills the menu for a press in a Contract View. This is the only host whose switch handles
     * "merge_extract". A null webView skips the QR download and the OCR item, and it also lets the
     * viewer check pass its home-page and viewer-open tests.
     */
    override fun onWebViewHitTest(
        pageUrl: String,
        hitTestResult: WebView.HitTestResult?,
        hitTestResultExtension: IEnhancedHitTestResult,
        webMenu: LongClickWebMenu,
        webView: View?,
        isShowQrCodeCallback: ValueCallback<String>,
        imageLocalPathCallback: ValueCallback<String>,
        detector: ImageDetector?,
        detectorCallback: ValueCallback<ImageDetector>
    ) {
        val isImage = hitTestResultExtension.imageIsLoaded() && hitTestResultExtension.imageIsVisible()
        // The list is read three times in total: here for emptiness, then for the loop, then for
        // the QR check.
        var listItems = AnimationEndListener.menuCms.webListItems();
        if (listItems != null && !listItems.isEmpty()) {
            var webItems = AnimationEndListener.menuCms.webListItems();
            if (isImage) {
                webMenu.setMenuType(LongClickWebMenu.WebMenuType.VERTICAL_HEADER_LIST);
                if (!hitTestResultExtension.canEnterPictureMode()) {
                    val params = HashMap<String, String>()
                    params["url"] = pageUrl
                    params["source"] = "SRC_IMAGE_ANCHOR_TYPE"
                    StatAgent.onEvent(19999, WebWindowConstants.STAT_PAGE_NAME, params)
                }
            } else {
                webMenu.setMenuType(LongClickWebMenu.WebMenuType.VERTICAL_LIST);
            };
            webItems?.let {
                val con = it.filterNotNull()
                for (item in con) {
                    val actionItem = createMenuItem(item.action)
                    if (actionItem == null) {
                        continue
                    }
                    if (item.action != null) {
                        when(item.action) {
                            "scan_qrcode" -> {
                                if (hitTestResultExtension.imageIsLoaded() && hitTestResultExtension.imageIsVisible()) {
                                    val path = FreePathConfig.getExternalAppSubDirPath(".web_menu_pic_tmp") + File.separator
                                    val imageUrl = hitTestResultExtension.imageUrl
                                    var name = URLUtil.getFileNameFromUrl(imageUrl)
                                    if (name != null && name.trim { c -> c <= ' ' }.isNotEmpty() && !name.contains(".")) {
                                        name = UUID.randomUUID().toString() + ".jpg"
                                    }
                                    name = name?.replace(" ", "")
                                    // With a null view no download starts, so the scan item is
                                    // never shown for this press.
                                    webView?.downloadImage(path, name, imageUrl, WebFillCallback(name, imageLocalPathCallback, path, this, isShowQrCodeCallback, webMenu, actionItem, hitTestResult, webView))
                                }
                            }
                            "view_image" -> {
                                // A null view satisfies both the home-page and viewer-open
                                // conditions. Only canEnterPictureMode can then rule the viewer
                                // out before the message is sent.
                                if (hitTestResultExtension.canEnterPictureMode() && (webView == null || !webView.isInHomePage) && (webView == null || !webView.isPictureViewerOpened)) {
                                    MessageBus.getInstance().sendMessage(MessageDef.MSG_CHECK_ENABLE_PIC_MODE, 0, 0, WebPicModeCallback(actionItem, webMenu, hitTestResult, webView))
                                } else {
                                    // The fallback inside the config path adds the viewer item
                                    // disabled at index 1 and reports false.
                                    actionItem.enabled = false
                                    webMenu.addItemAt(1, actionItem)
                                    WebMenuStats.reportBradaVan(hitTestResult, webView?.url, webView?.title, false)
                                }
                            }
                            "save_image" -> {
                                if (isImage) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            "ocr_image" -> {
                                if (isImage) {
                                    // Uses the passed detector or the registry's web detector. The
                                    // detector is run and handed back even when the view is null.
                                    var ocrImage = detector ?: HostServicesRegistry.getInstance().webDetector
                                    ocrImage.detect("pic_longpress")
                                    detectorCallback.onReceiveValue(ocrImage)
                                    if (webView != null) {
                                        webMenu.addItem(actionItem)
                                        webMenu.refreshItems()
                                        WebMenuStats.reportPicOcr(hitTestResult, webView.url, webView.title)
                                        val destPath = FreePathConfig.getExternalAppSubDirPath("tmp") + File.separator
                                        val low = hitTestResultExtension.imageUrl
                                        if (!TextUtils.isEmpty(low)) {
                                            // The image is saved as the URL hashCode plus ".jpg"
                                            // under "tmp", and DetectorImageLoadCallback receives
                                            // the result with the detector and the URL. Errors go
                                            // to DownloadErrorHandler.
                                            RxDownloadHelper.download(low, destPath, "${low.hashCode()}.jpg", null, null).subscribe(DetectorImageLoadCallback(ocrImage, low), DownloadErrorHandler())
                                        }
                                    }
                                }
                            }
                            "save_to_quark" -> {
                                if (isImage && !OrientationHelper2.isLandscape()) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            "merge_extract" -> {
                                // Offered only for a loaded, visible image that can enter picture
                                // mode, on a non-null view whose URL
                                // SaveableImageChecker.canSaveImage accepts.
                                if (hitTestResultExtension.imageIsLoaded() && hitTestResultExtension.imageIsVisible() && hitTestResultExtension.canEnterPictureMode() && webView?.isInHomePage != null && SaveableImageChecker.canSaveImage(webView.url)) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            "pdf" -> {
                                // PDF export needs UrlChecker availability, the EvmeZa switch and
                                // the URL filter for this page, and the long-picture case below
                                // repeats the same checks.
                                if (UrlChecker.isAvailable() && EvmeZaSwitch.isEnabled() && EvmeZaUrlFilter.isSaveAllowed(pageUrl)) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            "pic" -> {
                                if (UrlChecker.isAvailable() && EvmeZaSwitch.isEnabled() && EvmeZaUrlFilter.isSaveAllowed(pageUrl)) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            "remove_watermark" -> {
                                if (isImage) {
                                    // The counter starts at 3 when unset and drops once per image
                                    // press until it reaches 0. The item itself is added every
                                    // time.
                                    var iErase = SettingFlags.getInt("MELTABEX_ERASE_COUNTER", 3)
                                    var isPlay = iErase > 0
                                    webMenu.addItem(actionItem)
                                    if (isPlay) {
                                        iErase--
                                        SettingFlags.setInt("MELTABEX_ERASE_COUNTER", iErase)
                                    }
                                }
                            }
                            "sreenshot" -> {
                                if (UrlChecker.isAvailable()) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            "web_tool" -> {
                                // The item goes to CompleteTask with the menu through
                                // MSG_GET_CURRENT_TOP_WEBWINDOW instead of being added here.
                                MessageBus.getInstance().postMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, CompleteTask(webMenu, actionItem))
                            }
                            "share_image" -> {
                                if (isImage) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            "mark_ad" -> {
                                // The ad-marking item appears only when AdBlockManager2 classes
                                // the page URL as an ad.
                                if (AdBlockManager2.getInstance().isAdUrl(pageUrl)) {
                                    webMenu.addItem(actionItem)
                                }
                            }
                            else -> {
                                webMenu.addItem(actionItem)
                            }
                        }
                    } else {
                        webMenu.addItem(actionItem)
                    }
                }
            }
            webItems = AnimationEndListener.menuCms.webListItems()
            webItems?.let {
                // the QR code check only runs here when the CMS list has no scan item
                if (!it.any { listItem -> listItem?.action == "scan_qrcode" }) {
                    // withFullMenu is false because the configured items are already in place. The
                    // download needs a non-null view.
                    addImageForWeb(false, hitTestResult, hitTestResultExtension, hitTestResult?.type ?: 0, webMenu, webView, isShowQrCodeCallback, imageLocalPathCallback)
                }
            }
        } else {
            if (isImage) {
                webMenu.addItem(LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_save_image), 20006))
                // The viewer test here is the same as on the config path: a null view passes the
                // home-page and viewer-open conditions.
                if (hitTestResultExtension.canEnterPictureMode() && (webView == null || !webView.isInHomePage) && (webView == null || !webView.isPictureViewerOpened)) {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_CHECK_ENABLE_PIC_MODE, 0, 0, WebImageFixedCallback(webMenu, hitTestResult, webView))
                } else {
                    // The viewer item is built disabled and placed at index 1, right after the
                    // save item added above.
                    webMenu.addItemAt(1, LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_open_pic_viewer), 20005, false))
                    WebMenuStats.reportBradaVan(hitTestResult, webView?.url, webView?.title, false)
                }
                webMenu.addItem(LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_share_image), 20103))
                webMenu.setMenuType(LongClickWebMenu.WebMenuType.VERTICAL_HEADER_LIST)
                if (!hitTestResultExtension.canEnterPictureMode()) {
                    val params = HashMap<String, String>()
                    params["url"] = pageUrl
                    params["source"] = "SRC_IMAGE_ANCHOR_TYPE"
                    StatAgent.onEvent(19999, WebWindowConstants.STAT_PAGE_NAME, params)
                }
            } else {
                webMenu.addItem(LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_show_image), 20004))
                webMenu.setMenuType(LongClickWebMenu.WebMenuType.VERTICAL_LIST)
            }
            // The fallback always requests the QR download with withFullMenu true, and then posts
            // LongClickFooterCallback with the menu.
            addImageForWeb(true, hitTestResult, hitTestResultExtension, hitTestResult?.type ?: 0, webMenu, webView, isShowQrCodeCallback, imageLocalPathCallback)
            MessageBus.getInstance().postMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, LongClickFooterCallback(webMenu))
        }
        // Grid menus get their title from the config, whichever path ran.
        if (webMenu is LongClickGridWebMenu) {
            webMenu.setTitle(AnimationEndListener.menuCms.menuTitle())
        }
    }

    // removes every file in the folder except the one named keepFileName
    fun deleteStaleFiles(folderPath: String?, keepFileName: String?) {
        // Does nothing unless both arguments are non-empty and the folder exists as a directory.
        // For example, a folder holding a.jpg and b.jpg with keep name b.jpg ends up with only
        // b.jpg. Any exception is swallowed, and the result of delete is not checked, so a file
        // that fails to delete stays in place.
        try {
            if (!(folderPath == null || folderPath.isEmpty()) && !(keepFileName == null || keepFileName.isEmpty())) {
                var folder = File(folderPath)
                if (folder.exists() && folder.isDirectory) {
                    var files = folder.listFiles()
                    if (files != null) {
                        for (file in files) {
                            // The match is on the exact file name. A non-empty subdirectory is not
                            // removed, because File.delete only deletes empty directories.
                            if (file.name != keepFileName) {
                                file.name
                                file.delete()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Starts the QR download for the airship host. It does nothing when the enhanced result is
     * null or the image is not both loaded and visible, or when the wrapper is null.
     * hitTestResultType does not affect the result.
     */
    fun addImageForAirship(
        withFullMenu: Boolean,
        hitTestResult: WebView.HitTestResult?,
        enhancedResult: IEnhancedHitTestResult?,
        hitTestResultType: Int,
        webMenu: LongClickWebMenu,
        webView: AirShipWebViewHost?,
        webViewWrapper: WebViewWrapper?,
        isShowQrCodeCallback: ValueCallback<String>,
        imageLocalPathCallback: ValueCallback<String>
    ) {
        if (enhancedResult != null && enhancedResult.imageIsLoaded() && enhancedResult.imageIsVisible()) {
            // Each download goes to the ".web_menu_pic_tmp" app folder. The trailing separator
            // lets the callback join the folder and the name directly.
            val path = FreePathConfig.getExternalAppSubDirPath(".web_menu_pic_tmp") + File.separator
            val imageUrl = enhancedResult.imageUrl
            var name = URLUtil.getFileNameFromUrl(imageUrl)
            // Keeps names that already have an extension. A dotless name such as "photo" becomes a
            // random UUID name ending in ".jpg", so two dotless images never share a file.
            if (name != null && name.trim { c -> c <= ' ' }.isNotEmpty() && !name.contains(".")) {
                name = UUID.randomUUID().toString() + ".jpg"
            }
            name = name?.replace(" ", "")
            webViewWrapper?.downloadImage(path, name, imageUrl, AirShipQrCodeCallback(name, imageLocalPathCallback, path, withFullMenu, this, isShowQrCodeCallback, webMenu, hitTestResult, webView))
        }
    }

    /**
     * Starts the QR download for a Contract View. Unlike the other two helpers, it downloads
     * through the view itself, so a null view means nothing happens.
     */
    fun addImageForWeb(
        withFullMenu: Boolean,
        hitTestResult: WebView.HitTestResult?,
        enhancedResult: IEnhancedHitTestResult?,
        hitTestResultType: Int,
        webMenu: LongClickWebMenu,
        webView: View?,
        isShowQrCodeCallback: ValueCallback<String>,
        imageLocalPathCallback: ValueCallback<String>
    ) {
        if (enhancedResult != null && enhancedResult.imageIsLoaded() && enhancedResult.imageIsVisible()) {
            val path = FreePathConfig.getExternalAppSubDirPath(".web_menu_pic_tmp") + File.separator
            val imageUrl = enhancedResult.imageUrl
            // A null, blank or dotted name is kept as it is. A non-blank dotless name becomes a
            // UUID name ending in ".jpg", and spaces are then removed.
            var name = URLUtil.getFileNameFromUrl(imageUrl)
            if (name != null && name.trim { c -> c <= ' ' }.isNotEmpty() && !name.contains(".")) {
                name = UUID.randomUUID().toString() + ".jpg"
            }
            name = name?.replace(" ", "")
            webView?.downloadImage(path, name, imageUrl, WebQrCodeCallback(name, imageLocalPathCallback, path, withFullMenu, this, isShowQrCodeCallback, webMenu, hitTestResult, webView))
        }
    }

    /**
     * Starts the QR download for a WebWindowView page through the wrapper. The window is only
     * passed on to LocalQrCodeCallback, so a null window still downloads.
     */
    fun addImageForLocal(
        withFullMenu: Boolean,
        hitTestResult: WebView.HitTestResult?,
        enhancedResult: IEnhancedHitTestResult?,
        hitTestResultType: Int,
        webMenu: LongClickWebMenu,
        webView: WebWindowView?,
        webViewWrapper: WebViewWrapper?,
        isShowQrCodeCallback: ValueCallback<String>,
        imageLocalPathCallback: ValueCallback<String>
    ) {
        if (enhancedResult != null && enhancedResult.imageIsLoaded() && enhancedResult.imageIsVisible()) {
            val path = FreePathConfig.getExternalAppSubDirPath(".web_menu_pic_tmp") + File.separator
            val imageUrl = enhancedResult.imageUrl
            // The same naming rule applies: a dotless non-blank name is replaced with a UUID name
            // ending in ".jpg", and spaces are stripped before the download.
            var name = URLUtil.getFileNameFromUrl(imageUrl)
            if (name != null && name.trim { c -> c <= ' ' }.isNotEmpty() && !name.contains(".")) {
                name = UUID.randomUUID().toString() + ".jpg"
            }
            name = name?.replace(" ", "")
            webViewWrapper?.downloadImage(path, name, imageUrl, LocalQrCodeCallback(name, imageLocalPathCallback, path, withFullMenu, this, isShowQrCodeCallback, webMenu, hitTestResult, webView))
        }
    }
}
