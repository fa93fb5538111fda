/*
 * Builds the web toolbox's tool lists, either from the CMS-driven builder or from a fixed fallback
 * order, and splits them into a first page of 15 and an overflow page. It also loads the
 * recent-tool shortcuts, shows the banner above the tools and routes each tool id to its action.
 * Most steps ask the message bus for the current top window and act on it in a callback,
 * synchronously when the result is needed before returning. The instance keeps state between
 * calls: the last built menu list, the last shortcut list, and an image tracker registered at
 * construction that picture view depends on.
 */
package app.toolbox

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.Toast
import appcontext.AppContextHolder
import cms.CmsConfig
import codec.UrlCodec
import com.bririlin.browser.R
import com.alrivik.feature.clouddrive.sniffer.CloudSniffHelper
import com.alrivik.feature.clouddrive.sniffer.SniffToolboxDialog
import com.alrivik.feature.clouddrive.sniffer.SniffToolboxStat
import com.alrivik.feature.clouddrive.sniffer.SnifferToolTurnOnView
import com.alrivik.feature.clouddrive.sniffer.ToolBubbleWrapper
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper
import com.alrivik.feature.mainmenu.MainMenuItem
import com.alrivik.feature.mainmenu.ReportPageItemCallback
import com.alrivik.feature.mainmenu.ToolboxMenuBuilder
import com.alrivik.feature.mainmenu.TopWindowArrayCallback
import com.alrivik.feature.mainmenu.model.MenuCmsConfig
import com.alrivik.feature.mainmenu.model.SendUrlToPcBlackList
import com.alrivik.feature.relay.SendToPcHelper
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.feature.webwindow.freecopy.function.WebMenuToChat
import com.alrivik.feature.webwindow.smartprotect.SmartProtectHelper
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle
import com.alrivik.feature.webwindow.toolbox.model.SmartSummarizeToolModel
import com.alrivik.feature.webwindow.toolbox.model.SmartToolsSuggestCmsModel
import com.alrivik.feature.webwindow.toolbox.widget.QuarkWebAiModeSuggestView
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.main.OrientationHelper2
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.prodialog.SingleChoiceDialog
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastCallbackRegistry
import com.alrivik.ui.toast.ToastLifeCycleCallback
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import kotlin.jvm.internal.Ref
import messaging.MessageBus
import messaging.NotificationCenter
import app.feature.NovelReadModeManager
import popup.PopupManager
import app.sniffer.tools.RecentToolsManager
import screenshot.ScreenShotRequest
import appconfig.AppConfig
import speedup.SpeedupConfig
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import fv2.KeyValueStore
import util.DimenUtil
import app.webstat.BlueDotReporter
import webtools.ExtractPicCallback
import summarize.SmartSummarizeRequester

/**
 * Builds the tool lists of the web toolbox and dispatches clicks on its tools.
 */
class ToolboxMenu(entry: String) {

    /**
     * Rebuilt from scratch by each buildMenuItems call; null until the first build.
     */
    private var menuItems: MutableList<MainMenuItem>? = null
    /**
     * Set only by loadShortcutItems; until then getSecondaryItems and hasExtraShortcuts report
     * nothing.
     */
    private var shortcutItems: MutableList<MainMenuItem>? = null
    /**
     * Holds the tracker registered in init; openPicView reads it to decide whether the page has
     * images to show.
     */
    private var webWindowTracker: ImageCountTracker? = null

    /**
     * The tracker is created and stored before the asynchronous top-window request, so openPicView
     * always finds a tracker even if the callback has not run yet.
     */
    init {
        val tracker = ImageCountTracker()
        webWindowTracker = tracker
        MessageBus.getInstance().sendMessage(
            MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW,
            0, 0,
            ValueCallback<AbsWindow> { window ->
                ImageCountTracker.trackWindow(tracker, window)
            }
        )
    }

    /**
     * Replaces menuItems on every call, so repeated calls never accumulate duplicates.
     */
    private fun buildMenuItems() {
        menuItems = mutableListOf()
        val items: MutableList<MainMenuItem>
        // With the CMS menu enabled the builder's list is used as is; otherwise the fallback below
        // fixes both which tools appear and their order.
        if (MenuCmsConfig.isEnabled()) {
            items = ToolboxMenuBuilder().toolboxItems
        } else {
            items = mutableListOf()
            val translateItem = MainMenuItem(39, "toolbox_translate.png", R.string.text_toolbox_translate)
            val readModeItem = MainMenuItem(66, "toolbox_novel_read_model.png", R.string.text_toolbox_read_model_novel)
            // The extra flag is true only while the popup's sniff style is picture sniff; the
            // content-extract item gets the same treatment for its own style.
            val picViewItem = MainMenuItem(
                67, "toolbox_pic_view.png", R.string.text_toolbox_pic_view,
                PopupManager.getInstance().getSniffStyle() == ToolboxSniffStyle.PICTURE_SNIFF
            )
            // The icon follows the current smart no-image preference, so the tile shows the state
            // that toolId 33 in onMenuItemClick will toggle away from.
            val noPicItem = MainMenuItem(
                33,
                if (AppConfig.getInstance().getBoolean("setting_enable_smart_no_image", false))
                    "toolbox_no_pic_open.png" else "toolbox_no_pic.png",
                R.string.context_menu_webview_enable_smart_no_image
            )
            // The add order is the on-screen order; the first 15 added make up the first page, the
            // rest the overflow page.
            items.add(readModeItem)
            items.add(picViewItem)
            items.add(noPicItem)
            items.add(translateItem)
            // TTS is on unless the CMS switch turns it off.
            if (CmsConfig.getBoolean("cms_quark_toolbox_tts_switch", true)) {
                items.add(MainMenuItem(70, "toolbox_tts.png", R.string.text_toolbox_tts))
            }
            val pageSniffItem = MainMenuItem(65, "toolbox_page_sniff.png", R.string.text_toolbox_resource_sniff)
            val saveAsPdfItem = MainMenuItem(54, "toolbox_pdf.png", R.string.text_toolbox_pdf_web)
            val saveAsLongPicItem = MainMenuItem(55, "toolbox_long_pic.png", R.string.text_toolbox_long_pic_web)
            val multiPicDownloadItem = MainMenuItem(56, "toolbox_pic_extract.png", R.string.text_download_multiple_pictures)
            val extractContentItem = MainMenuItem(
                64, "toolbox_read_model.png", R.string.text_toolbox_content_extract,
                PopupManager.getInstance().getSniffStyle() == ToolboxSniffStyle.EXTRACT_CONTENT_SNIFF
            )
            // Read once here and used both for the send-to-PC item's flag and for the show report.
            val isBlackListTip = SendUrlToPcBlackList.getInstance().isPcTipTwoAvailable()
            val sendToPcItem = MainMenuItem(
                80, ResourceUtil.getString(SendToPcHelper.getRelayTitleRes()), "menu_icon_bg_1080p.png",
                SendToPcHelper.getRelayIconName(), isBlackListTip, true, null
            )
            val pageSearchItem = MainMenuItem(36, "toolbox_page_search.png", R.string.text_toolbox_page_search)
            val voiceSearchItem = MainMenuItem(57, "toolbox_voice_search.png", R.string.text_toolbox_voice_search)
            val reportPageItem = MainMenuItem(40, "toolbox_report_page.png", R.string.text_toolbox_report_page)
            val screenShotItem = MainMenuItem(68, "toolbox_screenshot.png", R.string.text_toolbox_screenshot)
            val markAdItem = MainMenuItem(69, "toolbox_ad_block.png", R.string.text_toolbox_mark_ad)
            val fitScreenItem = MainMenuItem(71, "toolbox_fit_screen_off.png", R.string.text_toolbox_fit_screen)
            val aiSummaryItem = MainMenuItem(73, "toolbox_smart_summarize.png", R.string.text_smart_summarize_title)
            val webTurboItem = MainMenuItem(81, "toolbox_web_video_accel.png", R.string.text_toolbox_web_video_accel)
            aiSummaryItem.setDisplayTitle(SmartSummarizeToolModel.getInstance().getToolTitle())
            // One-slot array filled by the synchronous top-window request below; the next line
            // expects the slot to be set once sendMessageSync returns.
            val currentTopWindow = arrayOfNulls<AbsWindow>(1)
            MessageBus.getInstance().sendMessageSync(
                MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                TopWindowArrayCallback(currentTopWindow)
            )
            val topWindow = currentTopWindow[0]!!
            items.add(pageSniffItem)
            items.add(extractContentItem)
            // Send-to-PC appears only for a page with a URL that is not blacklisted. Each time it
            // appears the stored counter goes up by one; onToolClick for tool 80 reads that
            // counter (more than 3 shows) to decide on the guide.
            if (!TextUtils.isEmpty(topWindow.getUrl()) &&
                !SendUrlToPcBlackList.getInstance().isInBlackList(topWindow.getUrl())
            ) {
                items.add(sendToPcItem)
                SmartProtectHelper.reportSendToPcShow(isBlackListTip)
                KeyValueStore.putInt(
                    "BA708E406B292F48B6462E6B6B614F4A",
                    KeyValueStore.getInt("BA708E406B292F48B6462E6B6B614F4A", 0) + 1
                )
            }
            items.add(multiPicDownloadItem)
            items.add(screenShotItem)
            items.add(saveAsPdfItem)
            items.add(saveAsLongPicItem)
            items.add(pageSearchItem)
            // AI summary needs a web window with a network URL that is not blacklisted, and the
            // CMS flag, which defaults to off.
            if (topWindow is WebWindow &&
                android.webkit.URLUtil.isNetworkUrl(topWindow.getUrl()) &&
                !SmartSummarizeToolModel.getInstance().isInBlackList(topWindow.getUrl()) &&
                CmsConfig.getBoolean("cms_smart_summarize_web_enable", false)
            ) {
                items.add(aiSummaryItem)
                // The URL is captured on this thread so the background summary request uses the
                // page that was checked above.
                val urlSnapshot = topWindow.getUrl()
                ThreadManager.execute(Runnable {
                    SmartSummarizeRequester.requestSummary(urlSnapshot)
                })
            }
            items.add(markAdItem)
            items.add(fitScreenItem)
            // The callback receives both the list and the report item along with the top window,
            // so whether and where the report item is added is decided there, after fit-screen.
            MessageBus.getInstance().sendMessageSync(
                MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                ReportPageItemCallback(items, reportPageItem)
            )
            // Voice search is listed only while search pre-connect is not ready.
            if (!EvoVoiceSearchConfigHelper.isSearchPreConnectReady()) {
                items.add(voiceSearchItem)
            }
            if (SpeedupConfig.SpeedupConfigHolder.isEnabled()) {
                items.add(webTurboItem)
            }
        }
        menuItems!!.addAll(items)
    }

    /**
     * Runs synchronously so every item's state reflects the current top window before the caller
     * slices or returns the list.
     */
    private fun notifyMenuItems(items: List<MainMenuItem>) {
        MessageBus.getInstance().sendMessageSync(
            MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
            ToolboxMenuStateUpdater(items)
        )
    }

    /**
     * Uses a fresh builder list rather than menuItems, so it does not depend on or change the last
     * build. For example, 16 items return true and exactly 15 return false.
     */
    fun hasMoreTools(): Boolean {
        val itemsList: MutableList<MainMenuItem> = mutableListOf()
        itemsList.addAll(ToolboxMenuBuilder().menuItems)
        notifyMenuItems(itemsList)
        if (itemsList.isEmpty()) return false
        return itemsList.size > 15
    }

    /**
     * Same test as hasMoreTools, but over the list from buildMenuItems, and without the state
     * update.
     */
    fun hasMoreMenuItems(): Boolean {
        buildMenuItems()
        val items = menuItems ?: return false
        if (items.isEmpty()) return false
        return items.size > 15
    }

    /**
     * A list of 15 or fewer items is returned as is; a longer one yields a copy of items 0 to 14.
     */
    fun getVisibleItems(): List<MainMenuItem>? {
        val itemsList: MutableList<MainMenuItem> = mutableListOf()
        itemsList.addAll(ToolboxMenuBuilder().menuItems)
        notifyMenuItems(itemsList)
        if (itemsList.size > 15) {
            return itemsList.subList(0, 15).toList()
        }
        return itemsList
    }

    /**
     * Counterpart of getVisibleItems on a fresh builder list: with 18 items it returns a copy of
     * items 15 to 17, the three that do not fit the first page.
     */
    fun getOverflowItems(): List<MainMenuItem> {
        val allMenuItems: MutableList<MainMenuItem> = ArrayList()
        allMenuItems.addAll(ToolboxMenuBuilder().menuItems)
        notifyMenuItems(allMenuItems)
        return when {
            allMenuItems.isEmpty() -> emptyList()
            allMenuItems.size > 15 -> allMenuItems.subList(15, allMenuItems.size).toList()
            else -> emptyList()
        }
    }

    /**
     * Despite caching menuItems, it rebuilds the list first, so the result always reflects the
     * current configuration and top window.
     */
    fun getOverflowItemsCached(): List<MainMenuItem> {
        buildMenuItems()
        val items = menuItems ?: return emptyList()
        return when {
            items.isEmpty() -> emptyList()
            items.size > 15 -> items.subList(15, items.size).toList()
            else -> emptyList()
        }
    }

    /**
     * After the build and state update, a list of 15 or fewer is returned as the menuItems list
     * itself, not a copy, so changes by the caller reach the stored list.
     */
    fun getFirstPageItems(): List<MainMenuItem>? {
        buildMenuItems()
        menuItems?.let { notifyMenuItems(it) }
        val items = menuItems!!
        return if (items.size > 15) {
            items.subList(0, 15).toList()
        } else {
            items
        }
    }

    /**
     * Returns shortcuts past the first 10 that loadShortcutItems returned. With the CMS menu
     * enabled at most 5 shortcuts are stored, so the result is then always empty.
     */
    fun getSecondaryItems(): List<MainMenuItem> {
        val items = shortcutItems
        return if (items != null && items.isNotEmpty()) {
            if (items.size > 10) items.subList(10, items.size).toList() else emptyList()
        } else {
            emptyList()
        }
    }

    /**
     * Reorders, marks and stores the recent tools, then returns at most the first 10. For example,
     * 12 recent tools without CMS return 10, and getSecondaryItems later returns the other 2.
     */
    fun loadShortcutItems(hasGuide: Boolean, selectedToolId: Int?): List<MainMenuItem> {
        var recentTools: MutableList<MainMenuItem>? = RecentToolsManager.getAllRecentTools()
        val shortcuts: List<MainMenuItem>
        if (recentTools == null) {
            shortcuts = emptyList()
        } else {
            // Stats see the recent tools in their stored order, before the selected tool is moved.
            SniffToolboxStat.statRecentTools(recentTools)
            if (recentTools.isNotEmpty()) {
                // Bring the selected tool to the front of the list
                if (selectedToolId != null && recentTools[0].getId() != selectedToolId) {
                    for (i in 0 until recentTools.size) {
                        if (recentTools[i].getId() == selectedToolId) {
                            recentTools.add(0, recentTools.removeAt(i))
                        }
                    }
                }
                // The guide tip is put on whichever tool ends up first, which is the selected tool
                // when it was found.
                if (hasGuide) {
                    recentTools[0].setTipShown(true)
                }
                notifyMenuItems(recentTools)
            }
            // The CMS menu limits shortcuts to the first 5.
            if (MenuCmsConfig.isEnabled()) {
                recentTools = recentTools.take(5) as MutableList<MainMenuItem>
            }
            shortcutItems = recentTools
            // CMS text and icon are applied only when the CMS menu is enabled and has config
            // entries. An item is matched when its config action maps through menuActionCode to
            // the item's id; items with no match keep their own title and icon.
            if (recentTools.isNotEmpty() && MenuCmsConfig.isEnabled()) {
                val cmsConfigs = MenuCmsConfig.getMenuConfigList()
                if (cmsConfigs != null && cmsConfigs.isNotEmpty()) {
                    val items = shortcutItems
                    if (items != null) {
                        // Apply the CMS text and icon to each tool
                        for (item in items) {
                            val configs = MenuCmsConfig.getMenuConfigList()
                            if (configs != null) {
                                val config = configs.firstOrNull {
                                    val code = if (it != null) menuActionCode(it.getAction()) else -1
                                    code == item.getId()
                                }
                                if (config != null) {
                                    item.setCmsTitle(config.getText())
                                    item.setCmsIconPath(config.getIconPath())
                                }
                            }
                        }
                    }
                }
            }
            shortcuts = shortcutItems!!
        }
        if (shortcuts.size > 10) {
            return shortcuts.subList(0, 10).toList()
        }
        return shortcuts
    }

    // Maps a CMS menu action to its tool id, -1 when unknown.
    private fun menuActionCode(action: String?): Int {
        // The codes are the same tool ids used by the MainMenuItem constructors and by the click
        // switches, which is what lets a CMS entry match a shortcut.
        return when (action) {
            "screen_capture" -> 68
            "fit_screen" -> 71
            "extract_content" -> 64
            "read_mode" -> 66
            "web_translate" -> 39
            "picture_mode" -> 67
            "multi_pic_download" -> 56
            "smart_no_pic" -> 33
            "report_site" -> 40
            "voice_search" -> 57
            "save_as_pdf" -> 54
            "resource_detect" -> 65
            "save_as_long_pic" -> 55
            "web_reading" -> 70
            "safe_protect" -> 82
            "mark_ad" -> 69
            "page_find" -> 36
            "send_to_device" -> 80
            "online_speedup" -> 81
            "ai_summary" -> 73
            else -> -1
        }
    }

    /**
     * Shows the novel-read bubble only to users who have already used the novel read module, while
     * the page still needs the read-mode icon; showSuggestView covers users who have not.
     */
    fun showNovelReadTip(dialog: SniffToolboxDialog, bubbleWrapper: ToolBubbleWrapper) {
        if (KeyValueStore.getBoolean("sp_already_used_novel_read_module", false) &&
            NovelReadModeManager.getInstance().isReadModelIconNeeded()
        ) {
            bubbleWrapper.setVisibility(View.VISIBLE)
            // The false argument selects the same plain banner that showSuggestView uses for the
            // novel case, not the sniff-loading one.
            val turnOnView = SnifferToolTurnOnView(dialog.getContext(), false)
            bubbleWrapper.addBubbleView(
                turnOnView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    DimenUtil.dpToPx(70.0f)
                )
            )
            turnOnView.setActionCallback(object : SnifferToolTurnOnView.ActionCallback {
                override fun onActionClick() {
                    // Entering novel mode before dismissing the dialog keeps the request tied to
                    // the page the toolbox was opened on.
                    NovelReadModeManager.getInstance().enterNovelReadModel(IgnoreBooleanCallback())
                    dialog.dismiss()
                    SniffToolboxStat.statNovelBubbleClick()
                }

                override fun onCancel() {}

                override fun onSuccess() {}
            })
            // Passing 66, the read-mode tool id, moves read mode to the front of the shortcuts and
            // puts the guide tip on it.
            dialog.loadMyTools(true, 66)
            dialog.postToolDecoration(1)
            SniffToolboxStat.statNovelBubbleShow()
        } else {
            // Without the bubble, shortcuts load in stored order with no guide tip and no tool
            // decorated.
            dialog.loadMyTools(false, null)
            dialog.postToolDecoration(-1)
        }
    }

    /**
     * At most one banner is added, picked in this order: AI suggestion, then sniff-plugin
     * suggestion, then novel-read banner for users who have not used it yet.
     */
    fun showSuggestView(dialog: SniffToolboxDialog, suggestContainer: FrameLayout) {
        if (SmartToolsSuggestCmsModel.getInstance().shouldShowSuggest()) {
            // The same window reference is shared by the click listener and the background
            // runnable, so both act on the window captured here.
            val currentTopWindow = Ref.ObjectRef<AbsWindow?>()
            MessageBus.getInstance().sendMessageSync(
                MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                SuggestTopWindowCallback(currentTopWindow)
            )
            val suggestView = QuarkWebAiModeSuggestView(dialog.getContext())
            suggestView.setOnSuggestClickListener { view -> onSuggestClicked(dialog, this, currentTopWindow, view) }
            suggestContainer.setVisibility(View.VISIBLE)
            suggestContainer.addView(
                suggestView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    DimenUtil.dpToPx(76.0f)
                )
            )
            // Recorded before the view can be clicked; runAiSummary resets the record once a
            // summary is opened.
            SmartToolsSuggestCmsModel.getInstance().recordSuggestShown()
            // Runs on a worker thread with the captured window, started as the view is shown.
            ThreadManager.execute(SuggestWindowRunnable(currentTopWindow))
            return
        }
        // The sniff suggestion needs both a plugin still to load and a top window that the
        // callback reports as sniff-capable.
        val hasPlugin = CloudSniffHelper.needPluginLoading()
        val result = booleanArrayOf(false)
        MessageBus.getInstance().sendMessageSync(
            MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
            SniffSupportCallback(result)
        )
        if (result[0] && hasPlugin) {
            val turnOnView = SnifferToolTurnOnView(dialog.getContext(), true)
            suggestContainer.setVisibility(View.VISIBLE)
            suggestContainer.addView(
                turnOnView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    DimenUtil.dpToPx(70.0f)
                )
            )
            // The loading variant of the banner; onSuccess is the point where the plugin is ready
            // to be opened.
            turnOnView.setShowLoading(true)
            turnOnView.setTexts(
                ResourceUtil.getString(R.string.text_toolbox_dialog_tool_suggest_title),
                ResourceUtil.getString(R.string.text_toolbox_dialog_tool_suggest_subtitle),
                null
            )
            turnOnView.setActionCallback(object : SnifferToolTurnOnView.ActionCallback {
                override fun onActionClick() {
                    SniffToolboxStat.statSniffSuggestClick()
                }

                override fun onCancel() {
                    SniffToolboxStat.statSniffSuggestCancel()
                }

                // The dialog is dismissed before the plugin opens, and the top window is then
                // asked, asynchronously, to react to the opened plugin.
                override fun onSuccess() {
                    dialog.dismiss()
                    CloudSniffHelper.openSniffPlugin("toolbox")
                    MessageBus.getInstance().sendMessage(
                        MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                        SniffPluginOpenCallback()
                    )
                }
            })
            SniffToolboxStat.statSniffSuggestShow()
        } else if (!KeyValueStore.getBoolean("sp_already_used_novel_read_module", false) &&
            NovelReadModeManager.getInstance().isReadModelIconNeeded()
        ) {
            val turnOnView = SnifferToolTurnOnView(dialog.getContext(), false)
            suggestContainer.addView(
                turnOnView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    DimenUtil.dpToPx(70.0f)
                )
            )
            // Here the view is added before the container is shown, unlike the branches above;
            // both orders end with the banner visible.
            suggestContainer.setVisibility(View.VISIBLE)
            turnOnView.setActionCallback(object : SnifferToolTurnOnView.ActionCallback {
                override fun onActionClick() {
                    NovelReadModeManager.getInstance().enterNovelReadModel(IgnoreBooleanCallback())
                    dialog.dismiss()
                    SniffToolboxStat.statNovelBubbleClick()
                }

                override fun onCancel() {}

                override fun onSuccess() {}
            })
            SniffToolboxStat.statNovelBubbleShow()
        }
    }

    fun hasExtraShortcuts(): Boolean {
        val items = shortcutItems
        return items != null && items.isNotEmpty() && items.size > 10
    }

    /**
     * Handles the page tools that onToolClick passes on through its else branch; unknown ids do
     * nothing.
     */
    fun onMenuItemClick(
        view: View?,
        menuId: Int,
        toolId: Int,
        plate: String
    ) {
        when (toolId) {
            33 -> {
                // Toggles the preference: turning it off only shows a toast, while turning it on
                // also broadcasts the no-image notification so open pages can react.
                val prefEnabled = AppConfig.getInstance().getBoolean("setting_enable_smart_no_image", false)
                if (prefEnabled) {
                    AppConfig.getInstance().setBoolean("setting_enable_smart_no_image", false)
                    ToastManager.getInstance().showToast(R.string.text_toolbox_close_no_image_toast, 0)
                } else {
                    AppConfig.getInstance().setBoolean("setting_enable_smart_no_image", true)
                    val notifyCenter = NotificationCenter.getInstance()
                    notifyCenter.broadcast(NotificationDef.N_SMART_NO_IMAGE)
                    ToastManager.getInstance().showToast(R.string.text_toolbox_no_image_tip_toast, 0)
                }
                SmartProtectHelper.reportToolClick("nopic_mode", "toolkit", plate)
            }
            35 -> {
                SmartProtectHelper.reportToolClick("ua_set", "toolkit", plate)
                // The array carries the display type for the UA dialog handler.
                val displayType = arrayOf("menu")
                MessageBus.getInstance().sendMessage(MessageDef.SHOW_UA_DIALOG, 0, 0, displayType)
            }
            38 -> {
                SmartProtectHelper.reportToolClick("fast_tool", "toolkit", plate)
                MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_SHOW_SHORTCUT_MENU_SETTING_WINDOW)
            }
            39 -> {
                SmartProtectHelper.reportToolClick("web_translate", "toolkit", plate)
                MessageBus.getInstance().sendMessage(
                    MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                    TranslateCallback()
                )
            }
            48 -> {
                SmartProtectHelper.reportToolClick("rotate_screen", "toolkit", plate)
                // The app context holder is expected to hold an Activity here; any other context
                // makes the cast throw.
                val activity = AppContextHolder.getContext()
                OrientationHelper2.rotateScreen(activity as Activity)
                val notifyCenter = NotificationCenter.getInstance()
                notifyCenter.broadcast(NotificationDef.N_REQUEST_LANDSCAPE)
            }
            66 -> {
                // Synchronous, so the read-mode request has been handled by the top window before
                // the click is reported.
                MessageBus.getInstance().sendMessageSync(
                    MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                    NovelReadModeCallback()
                )
                SmartProtectHelper.reportToolClick("novel_mode", "toolkit", plate)
            }
            67 -> {
                // Routes through openPicView, which needs this instance for its image tracker.
                MessageBus.getInstance().sendMessageSync(
                    MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                    ValueCallback<AbsWindow> { window -> openPicView(this, window) }
                )
                SmartProtectHelper.reportToolClick("pic_mode", "toolkit", plate)
            }
            70 -> {
                SmartProtectHelper.reportToolClick("web_tts", "toolkit", plate)
                // The false argument is passed on to the TTS handler unchanged.
                MessageBus.getInstance().sendMessage(MessageDef.MSG_WEBWINDOW_CONTENT_TTS, 0, 0, false)
            }
            82 -> {
                // Reported with fixed toolbar arguments and ignores plate, unlike the other tools.
                SmartProtectHelper.reportToolClick("web_protect", "web_toolbar", "web_protect")
                MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_SMART_BLOCK_WINDOW, 0, 0, "web")
            }
        }
    }

    /**
     * Entry point for a tool tap: handles the page-level actions here and passes every other id to
     * onMenuItemClick.
     */
    fun onToolClick(
        view: View?,
        menuId: Int,
        toolId: Int,
        plate: String
    ) {
        // Shared between the toast's click listener and its dismiss callback so that a sniff
        // started from the toast is not started again on dismiss.
        val clickOpen = Ref.BooleanRef()
        when (toolId) {
            36 -> {
                SmartProtectHelper.reportToolClick("web_search", "toolkit", plate)
                MessageBus.getInstance().sendMessage(
                    MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                    SearchInPageCallback()
                )
            }
            40 -> {
                SmartProtectHelper.reportToolClick("web_report", "toolkit", plate)
                // The report site URL comes from CMS with a fixed fallback, and is loaded as a new
                // page through LOAD_URL.
                val reportSiteUrl = CmsConfig.getString(
                    "cms_report_site_url_config",
                    "https://support.example/wap/feedback/feedback/index?param_str=einibicppfmivesifrutlantcunwsssvktch&instance=security#/"
                )
                val params = WebWindowParams()
                params.tabId = reportSiteUrl
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params)
                // Only report site, AI summary and web turbo are saved to the recent tools from
                // this method.
                RecentToolsManager.saveUseTool(40)
            }
            50 -> {
                val swipeToggleItems = ArrayList<String>()
                swipeToggleItems.add(ResourceUtil.getString(R.string.common_window_swipe_gesture_swich_disable))
                swipeToggleItems.add(ResourceUtil.getString(R.string.common_window_swipe_gesture_swich_enable))
                // Index 1 is the enable entry of the list built above, so the preselected choice
                // matches the current setting, which defaults to on.
                val selectedIndex = if (AppConfig.getInstance().getBoolean(
                        "SWITCH_WINDOW_SWIPE_GESTURE", true
                    )
                ) 1 else 0
                val dialog = SingleChoiceDialog(AppContextHolder.getContext(), false)
                dialog.setTitleText(ResourceUtil.getString(R.string.common_window_swipe_gesture_swich))
                dialog.setChoices(swipeToggleItems, selectedIndex)
                dialog.setOnChoiceListener(WindowSwipeGestureListener())
                dialog.show()
                SmartProtectHelper.reportToolClick("slide_screen", "toolkit", plate)
            }
            54 -> {
                SmartProtectHelper.reportToolClick("save_pdf", "toolkit", plate)
                MessageBus.getInstance().sendMessageWithArg(MessageDef.MSG_SHOW_WEB_SAVETO_PDF_DIALOG, 0)
            }
            55 -> {
                SmartProtectHelper.reportToolClick("save_longpic", "toolkit", plate)
                MessageBus.getInstance().sendMessageSync(
                    MessageDef.MSG_CAMERA_WEB_SAVETO_LONG_IMAGE, 0, 0,
                    "toolbox_longphoto"
                )
            }
            56 -> {
                SmartProtectHelper.reportToolClick("extract_pic", "toolkit", plate)
                MessageBus.getInstance().sendMessage(
                    MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                    ExtractPicCallback()
                )
            }
            57 -> {
                SmartProtectHelper.reportToolClick("voice_search", "toolkit", plate)
                MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_CALL_VOICE_ASSISTANT)
            }
            64 -> {
                SmartProtectHelper.reportToolClick("extract_content", "toolkit", plate)
                MessageBus.getInstance().sendMessageSync(
                    MessageDef.MSG_OPEN_WEB_WINDOW_READ_MODEL, 0, 0,
                    "tool_box"
                )
            }
            65 -> {
                if (TextUtils.equals("toolkit", "web_toolbar")) {
                    ToastManager.getInstance().showToast(R.string.text_toolbox_no_sniff_resource_toast, 0)
                } else if (CloudSniffHelper.needPluginLoading()) {
                    // While the plugin loads, a toast runs for the plugin's loading duration.
                    // Sniffing starts when the toast is dismissed unless the user already opened
                    // it by tapping the toast.
                    ToastManager.getInstance().showPluginLoadingToast(
                        ResourceUtil.getString(R.string.text_enabling_resource_detection),
                        CloudSniffHelper.getPluginLoadingDuration().toInt(),
                        SniffToastClickListener(clickOpen),
                        object : ToastLifeCycleCallback {
                            override fun onDismiss() {
                                if (clickOpen.element) return
                                MessageBus.getInstance().sendMessage(
                                    MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                                    SniffOpenCallback()
                                )
                            }

                            // Unregisters itself once dismissal is done so the registry does not
                            // keep the callback.
                            override fun onDismissAfter() {
                                ToastCallbackRegistry.unregister(this)
                            }

                            override fun onShow() {
                                SniffToolboxStat.statPluginToastShow("toolbox")
                            }
                        }
                    )
                } else {
                    // With the plugin already loaded, sniffing starts at once on the top window.
                    MessageBus.getInstance().sendMessage(
                        MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                        SniffOpenCallback()
                    )
                }
                SmartProtectHelper.reportToolClick("web_sniff", "toolkit", plate)
            }
            68 -> {
                SmartProtectHelper.reportToolClick("screen_shot", "toolkit", plate)
                // Tagged with the toolbox source so the screenshot handler can tell where the
                // request came from.
                val screenShotTabId = ScreenShotRequest("tool_box")
                MessageBus.getInstance().sendMessageSync(
                    MessageDef.MSG_SCREEN_SHOT, 0, 0,
                    screenShotTabId
                )
            }
            69 -> {
                SmartProtectHelper.reportToolClick("mark_ad", "toolkit", plate)
                MessageBus.getInstance().sendMessage(
                    MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                    MarkAdCallback()
                )
            }
            71 -> {
                SmartProtectHelper.reportToolClick("fit_screen", "toolkit", plate)
                MessageBus.getInstance().sendMessage(
                    MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                    FitScreenToggleCallback()
                )
            }
            73 -> {
                SmartProtectHelper.reportToolClick("chaturl", "toolkit", plate)
                // Fetched here for the background runnable; runAiSummary fetches the top window
                // again for its own checks.
                val webWindow = Ref.ObjectRef<AbsWindow?>()
                MessageBus.getInstance().sendMessageSync(
                    MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                    SuggestTopWindowCallback(webWindow)
                )
                ThreadManager.execute(SuggestWindowRunnable(webWindow))
                runAiSummary()
                RecentToolsManager.saveUseTool(73)
            }
            80 -> {
                SmartProtectHelper.reportToolClick("send_text_to_pc", "toolkit", plate)
                // The guide is to be dismissed only when the stored flag is false and the
                // send-to-PC item has been shown 3 times or fewer. For example, 2 shows give true
                // and 4 shows give false; buildMenuItems increments that count.
                val needGuideDismiss = !(KeyValueStore.getBoolean("AFC1B2D0B6C593802D9286C0FDCCCD7B", false) ||
                    KeyValueStore.getInt("BA708E406B292F48B6462E6B6B614F4A", 0) > 3)
                val sendToPcPvStat = StatEvent.ofWithArg(
                    "Page_external_web", "toolbox_cross_device_click",
                    StrUtil.concat3("9132271", "toolbar", "toolbox"),
                    "toolbox"
                )
                // Synchronous, so the blue-dot report finishes before the asynchronous send-to-PC
                // action is queued.
                MessageBus.getInstance().sendMessageSync(
                    MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                    BlueDotReporter(needGuideDismiss, sendToPcPvStat)
                )
                MessageBus.getInstance().sendMessage(
                    MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                    TorneVoCallback()
                )
            }
            81 -> {
                MessageBus.getInstance().sendEmptyMessageSync(MessageDef.MSG_START_WEB_VIDEO_ACCEL)
                RecentToolsManager.saveUseTool(81)
            }
            // The page tools (translate, picture mode, no-image, read mode, ...) run as menu items.
            else -> onMenuItemClick(view, menuId, toolId, plate)
        }
    }

    /**
     * Opens an AI summary of the current web page, or explains with a toast why it cannot. It
     * stops silently when there is no top window.
     */
    private fun runAiSummary() {
        val currentTopWindow = Ref.ObjectRef<AbsWindow?>()
        MessageBus.getInstance().sendMessageSync(
            MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
            SuggestTopWindowCallback(currentTopWindow)
        )
        val topWindowForStat = currentTopWindow.element ?: return
        // The attempt is counted before the support check, so unsupported pages are counted too.
        SniffToolboxStat.statAiSummary(topWindowForStat.getUrl())

        val topWindow = currentTopWindow.element
        // Uses a different URL helper than the check in buildMenuItems, so a page can pass one
        // check and fail the other.
        if (topWindow !is WebWindow || !URLUtil.isHttpUrl(topWindow.getUrl()) ||
            SmartSummarizeToolModel.getInstance().isInBlackList(topWindow.getUrl())
        ) {
            ToastManager.getInstance().showToast(
                ResourceUtil.getString(R.string.text_not_support_ai_summary), Toast.LENGTH_LONG
            )
            SniffToolboxStat.statError(
                SniffToolboxStat.AI_SUMMARY,
                10001
            )
            return
        }

        // With the CMS menu the page URL goes to chat. Otherwise a summary page is loaded from the
        // deep link plus the URL-encoded title and link and the web view id. The parameters are
        // joined with an ampersand, so the deep link is expected to carry its own query part
        // already.
        if (MenuCmsConfig.isEnabled()) {
            WebMenuToChat.openChat(topWindow.getUrl(), "webtool_aisummary")
            // Both branches reset the suggestion record so the suggestion can be shown again.
            SmartToolsSuggestCmsModel.getInstance().resetSuggestShown()
        } else {
            val params = WebWindowParams()
            val title = UrlCodec.encode(topWindow.getTitle())
            val link = UrlCodec.encode(topWindow.getUrl())
            params.tabId = SmartSummarizeToolModel.getInstance().getDeepLink() +
                "&title=" + title +
                "&link=" + link +
                "&webId=" + topWindow.getWebViewId()
            params.pageType = 1
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params)
            SmartToolsSuggestCmsModel.getInstance().resetSuggestShown()
        }
    }

    companion object {
        @JvmStatic
        fun openPicView(toolboxMenu: ToolboxMenu, absWindow: AbsWindow) {
            // Picture view runs only when the tracker found images and the window is a web or
            // search web window. Every other case falls through to the unsupported toast.
            val tracker = toolboxMenu.webWindowTracker
            if (tracker != null && tracker.hasImages()) {
                if (absWindow is WebWindow || absWindow is BaseSearchWebWindow) {
                    val webViewWrapper: WebViewWrapper? = if (absWindow is WebWindow) {
                        absWindow.getWebView()
                    } else if (absWindow is BaseSearchWebWindow) {
                        absWindow.getWebViewWrapper()
                    } else {
                        null
                    }
                    // A missing web view wrapper returns without any toast.
                    if (webViewWrapper == null) {
                        return
                    }
                    // The picture picker shows the toast itself when the page cannot be viewed.
                    ToolboxPicViewLauncher(webViewWrapper).openPictureView()
                    return
                }
            }
            ToastManager.getInstance().showToast(R.string.text_toolbox_un_support_pic_view_toast, 0)
        }

        /**
         * Handles a tap on the AI suggestion: closes the dialog, starts the background runnable
         * with the captured window, then runs the summary on this thread.
         */
        @JvmStatic
        fun onSuggestClicked(
            dialog: SniffToolboxDialog,
            toolboxMenu: ToolboxMenu,
            currentTopWindow: Ref.ObjectRef<AbsWindow?>,
            view: View?
        ) {
            dialog.dismiss()
            ThreadManager.execute(SuggestWindowRunnable(currentTopWindow))
            toolboxMenu.runAiSummary()
        }
    }
}
