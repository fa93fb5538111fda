/*
 * Turns CMS-supplied action strings into MainMenuItem entries for the toolbox and for the main
 * menu. createToolboxItem maps each known action to an item with a fixed numeric id, icon file and
 * label, and returns null for unknown actions. A matching CMS menu entry that has both icon and
 * text then replaces those two fields. toolboxItems and menuItems read different CMS action lists
 * but filter them the same way. Each first asks the message bus for the top web window, then keeps
 * or drops certain actions by feature switch, window URL and blacklist. Some kept actions also
 * have side effects, such as a stored counter increment or a background summary request. Output
 * order follows the CMS list.
 */
package com.alrivik.feature.mainmenu

import android.text.TextUtils
import android.webkit.URLUtil
import cms.CmsConfig
import com.bririlin.browser.R
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper
import com.alrivik.feature.mainmenu.model.MenuCmsConfig
import com.alrivik.feature.mainmenu.model.SendUrlToPcBlackList
import com.alrivik.feature.relay.SendToPcHelper
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.smartprotect.SmartProtectHelper
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle
import com.alrivik.feature.webwindow.toolbox.model.SmartSummarizeToolModel
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import appconfig.AppConfig
import messagebus.MessageBus
import messagebus.MessageResponse
import popup.PopupManager
import speedup.SpeedupConfig
import fv2.KeyValueStore
import summarize.SmartSummarizeRequester

/**
 * 构建工具箱数据
 */
class ToolboxMenuBuilder {

    /**
     * A null or unrecognised action returns null before any CMS lookup. For extract_content and
     * picture_mode, the fourth constructor argument is true only when the popup manager's current
     * sniff style equals that action's style. For smart_no_pic, the icon switches to the open
     * variant when the stored setting is true and defaults to false when unset.
     */
    internal fun createToolboxItem(action: String?): MainMenuItem? {
        val item = when (action) {
            "web_translate" -> {
                //网页翻译
                MainMenuItem(39, "toolbox_translate.png", R.string.text_toolbox_translate)
            }

            "extract_content" -> {
                //文章提取
                MainMenuItem(
                    64, "toolbox_read_model.png", R.string.text_toolbox_content_extract,
                    PopupManager.getInstance().getSniffStyle() == ToolboxSniffStyle.EXTRACT_CONTENT_SNIFF,
                )
            }

            "save_as_pdf" -> {
                //网页转PDF
                MainMenuItem(54, "toolbox_pdf.png", R.string.text_toolbox_pdf_web)
            }

            "save_as_long_pic" -> {
                //网页转长图
                MainMenuItem(55, "toolbox_long_pic.png", R.string.text_toolbox_long_pic_web)
            }

            "multi_pic_download" -> {
                //多图下载
                MainMenuItem(56, "toolbox_pic_extract.png", R.string.text_download_multiple_pictures)
            }

            "report_site" -> {
                //网页举报
                MainMenuItem(40, "toolbox_report_page.png", R.string.text_toolbox_report_page)
            }

            "resource_detect" -> {
                //资源嗅探
                MainMenuItem(65, "toolbox_page_sniff.png", R.string.text_toolbox_resource_sniff)
            }

            "picture_mode" -> {
                //图文模式
                MainMenuItem(
                    67, "toolbox_pic_view.png", R.string.text_toolbox_pic_view,
                    PopupManager.getInstance().getSniffStyle() == ToolboxSniffStyle.PICTURE_SNIFF,
                )
            }

            "smart_no_pic" -> {
                //智能无图
                MainMenuItem(
                    33,
                    if (AppConfig.getInstance().getBoolean("setting_enable_smart_no_image", false)) "toolbox_no_pic_open.png" else "toolbox_no_pic.png",
                    R.string.context_menu_webview_enable_smart_no_image,
                )
            }

            "read_mode" -> {
                //小说模式
                MainMenuItem(66, "toolbox_novel_read_model.png", R.string.text_toolbox_read_model_novel)
            }

            "fit_screen" -> {
                MainMenuItem(
                    71, "toolbox_fit_screen_off.png", R.string.text_toolbox_fit_screen
                )
            }

            "screen_capture" -> {
                MainMenuItem(
                    68, "toolbox_screenshot.png", R.string.text_toolbox_screenshot
                )
            }

            "web_reading" -> {
                //网页朗读
                MainMenuItem(70, "toolbox_tts.png", R.string.text_toolbox_tts)
            }

            "voice_search" -> {
                MainMenuItem(57, "toolbox_voice_search.png", R.string.text_toolbox_voice_search)
            }

            "page_find" -> {
                //页面查找
                MainMenuItem(36, "toolbox_page_search.png", R.string.text_toolbox_page_search)
            }

            "safe_protect" -> {
                //安全保护
                MainMenuItem(82, "toolbox_safe_protect.png", R.string.text_toolbox_safe_protect)
            }

            "send_to_device" -> {
                // Uses the longer constructor: the title is resolved to a string now, and the icon
                // name and the boolean come from SendToPcHelper and the blacklist's
                // isPcTipTwoAvailable at build time.
                MainMenuItem(
                    80,
                    ResourceUtil.getString(SendToPcHelper.getRelayTitleRes()),
                    "menu_icon_bg_1080p.png",
                    SendToPcHelper.getRelayIconName(),
                    SendUrlToPcBlackList.getInstance().isPcTipTwoAvailable,
                    true,
                    null,
                )
            }

            "online_speedup" -> {
                MainMenuItem(81, "toolbox_web_video_accel.png", R.string.text_toolbox_web_video_accel)
            }

            "mark_ad" -> {
                //广告拦截
                MainMenuItem(69, "toolbox_ad_block.png", R.string.text_toolbox_mark_ad)
            }

            "ai_summary" -> {
                // The resource label is replaced right away by the title from
                // SmartSummarizeToolModel; a CMS override further down can still replace it again.
                MainMenuItem(73, "toolbox_smart_summarize.png", R.string.text_smart_summarize_title)
                    .apply { setTitle(SmartSummarizeToolModel.getInstance().getToolTitle()) }
            }

            else -> {
                // Unknown actions end here, and both list getters treat this null as "skip".
                null
            }
        }
        if (item == null) {
            return null
        }
        // Every CMS entry whose action matches is applied in order, so the last matching entry
        // with both icon path and text wins. Entries missing either field change nothing: text
        // "Read" with an empty icon path leaves the built-in icon and label.
        MenuCmsConfig.getMenuConfigList()
            ?.filterNotNull()
            ?.forEach {
                if (it.getAction() == action) {
                    if (!it.getIconPath().isNullOrEmpty() && !it.getText().isNullOrEmpty()) {
                        item.setText(it.getText())
                        item.setIconPath(it.getIconPath())
                    }
                }
            }
        return item
    }

    /**
     * Builds a new list on each access, so every side effect below repeats each time the property
     * is read.
     */
    val toolboxItems: ArrayList<MainMenuItem>
        get() {
            val data = arrayListOf<MainMenuItem>()
            var currentWindow: AbsWindow? = null
            // currentWindow is set only from inside this callback. The !! below therefore needs
            // the callback to run before sendMessageWithCallback returns with a non-null window;
            // otherwise it throws NullPointerException.
            MessageBus.getInstance().sendMessageWithCallback(
                MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                object : MessageResponse {
                    override fun onResponse(data: Any?, error: Exception?) {
                        currentWindow = data as AbsWindow?
                    }
                })
            val window: AbsWindow = currentWindow!!
            MenuCmsConfig.getToolboxActionList()
                ?.filterNotNull()
                ?.forEach {
                    // Actions that createToolboxItem does not know are skipped here, before any
                    // filtering.
                    val item: MainMenuItem = createToolboxItem(it.getAction()) ?: return@forEach
                    // Each action named below decides for itself whether to add its item and then
                    // returns. Every other known action falls through to the unconditional add at
                    // the end.
                    when (it.getAction()) {
                        "voice_search" -> {
                            // Voice search is listed only while the search pre-connect is not
                            // ready.
                            if (!EvoVoiceSearchConfigHelper.isSearchPreConnectReady()) {
                                data.add(item)
                            }
                            return@forEach
                        }

                        "send_to_device" -> {
                            // Kept only for a non-empty URL that is not on the send-to-PC
                            // blacklist. Adding it also sets SmartProtectHelper's flag from
                            // isPcTipTwoAvailable and raises the stored count under the fixed key
                            // by one, e.g. 3 becomes 4, on every read of this property.
                            if (!TextUtils.isEmpty(window.url)) {
                                if (!SendUrlToPcBlackList.getInstance().isInBlackList(window.url)) {
                                    val isTwoEnabled: Boolean = SendUrlToPcBlackList.getInstance().isPcTipTwoAvailable
                                    data.add(item)
                                    SmartProtectHelper.setProtectEnabled(isTwoEnabled)
                                    val count = KeyValueStore.getInt("BA708E406B292F48B6462E6B6B614F4A", 0)
                                    KeyValueStore.putInt("BA708E406B292F48B6462E6B6B614F4A", count + 1)
                                }
                            }
                            return@forEach
                        }

                        "web_reading" -> {
                            // The TTS switch defaults to true, so reading stays listed when CMS
                            // has no value.
                            if (CmsConfig.getBoolean("cms_quark_toolbox_tts_switch", true)) {
                                data.add(item)
                            }
                            return@forEach
                        }

                        "online_speedup" -> {
                            if (SpeedupConfig.SpeedupConfigHolder.isEnabled()) {
                                data.add(item)
                            }
                            return@forEach
                        }

                        "report_site" -> {
                            // This queries the top window a second time and adds the item inside
                            // the callback. It appears at this position in the list only if the
                            // callback runs before the call returns and that window's URL is
                            // non-empty.
                            MessageBus.getInstance().sendMessageWithCallback(
                                MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                                object : MessageResponse {
                                    override fun onResponse(result: Any?, error: Exception?) {
                                        val topWindow = result as AbsWindow?
                                        if (!TextUtils.isEmpty(topWindow?.url)) {
                                            data.add(item)
                                        }
                                    }
                                },
                            )
                            return@forEach
                        }

                        "ai_summary" -> {
                            // Summary needs a WebWindow whose URL passes URLUtil.isNetworkUrl
                            // (http or https), is not on the summarize blacklist, and has the CMS
                            // switch on; that switch defaults to false.
                            if (window is WebWindow) {
                                if (URLUtil.isNetworkUrl(window.url)
                                    && !SmartSummarizeToolModel.getInstance().isInBlackList(window.url)
                                ) {
                                    if (CmsConfig.getBoolean("cms_smart_summarize_web_enable", false)) {
                                        data.add(item)
                                        val url = window.url
                                        // The URL is copied into a local first so the background
                                        // task requests the address read now; the request runs off
                                        // the calling thread through ThreadManager.
                                        ThreadManager.execute({ SmartSummarizeRequester.requestSummary(url) })
                                    }
                                }
                            }
                            return@forEach
                        }
                    }
                    data.add(item)
                }
            // Items appear in CMS order, except a report_site item added later by an asynchronous
            // callback.
            return data
        }

    /**
     * Applies the same per-action filters and side effects as toolboxItems, but walks
     * getMenuActionList. A change to one getter's rules has to be made in the other as well.
     */
    val menuItems: ArrayList<MainMenuItem>
        get() {
            val data = arrayListOf<MainMenuItem>()
            var currentWindow: AbsWindow? = null
            MessageBus.getInstance().sendMessageWithCallback(
                MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                object : MessageResponse {
                    override fun onResponse(data: Any?, error: Exception?) {
                        currentWindow = data as AbsWindow?
                    }
                })
            // Throws NullPointerException if the callback above did not deliver a top window
            // before this line.
            val window: AbsWindow = currentWindow!!
            MenuCmsConfig.getMenuActionList()
                ?.filterNotNull()
                ?.forEach {
                    val item: MainMenuItem = createToolboxItem(it.getAction()) ?: return@forEach
                    when (it.getAction()) {
                        "voice_search" -> {
                            if (!EvoVoiceSearchConfigHelper.isSearchPreConnectReady()) {
                                data.add(item)
                            }
                            return@forEach
                        }

                        "send_to_device" -> {
                            // The same blacklist check and counter increment as in toolboxItems
                            // run here too, so building both lists raises the counter twice.
                            if (!TextUtils.isEmpty(window.url)) {
                                if (!SendUrlToPcBlackList.getInstance().isInBlackList(window.url)) {
                                    val isTwoEnabled: Boolean = SendUrlToPcBlackList.getInstance().isPcTipTwoAvailable
                                    data.add(item)
                                    SmartProtectHelper.setProtectEnabled(isTwoEnabled)
                                    val count = KeyValueStore.getInt("BA708E406B292F48B6462E6B6B614F4A", 0)
                                    KeyValueStore.putInt("BA708E406B292F48B6462E6B6B614F4A", count + 1)
                                }
                            }
                            return@forEach
                        }

                        "web_reading" -> {
                            if (CmsConfig.getBoolean("cms_quark_toolbox_tts_switch", true)) {
                                data.add(item)
                            }
                            return@forEach
                        }

                        "online_speedup" -> {
                            if (SpeedupConfig.SpeedupConfigHolder.isEnabled()) {
                                data.add(item)
                            }
                            return@forEach
                        }

                        "report_site" -> {
                            // As in toolboxItems, the item is added from the callback only when
                            // the re-queried top window has a non-empty URL.
                            MessageBus.getInstance().sendMessageWithCallback(
                                MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0,
                                object : MessageResponse {
                                    override fun onResponse(result: Any?, error: Exception?) {
                                        val topWindow = result as AbsWindow?
                                        if (!TextUtils.isEmpty(topWindow?.url)) {
                                            data.add(item)
                                        }
                                    }
                                },
                            )
                            return@forEach
                        }

                        "ai_summary" -> {
                            if (window is WebWindow) {
                                if (URLUtil.isNetworkUrl(window.url)
                                    && !SmartSummarizeToolModel.getInstance().isInBlackList(window.url)
                                ) {
                                    // Each time ai_summary passes all three checks, a new
                                    // background summary request is started for the current URL.
                                    if (CmsConfig.getBoolean("cms_smart_summarize_web_enable", false)) {
                                        data.add(item)
                                        val url = window.url
                                        ThreadManager.execute({ SmartSummarizeRequester.requestSummary(url) })
                                    }
                                }
                            }
                            return@forEach
                        }
                    }
                    data.add(item)
                }
            // The caller receives a list it owns, holding only the actions that passed filtering.
            return data
        }
}
