/*
 * Caches the CMS config for the web link long-click menu and exposes its lists, chat text, menu
 * configs and enable flag. Every getter first calls ensureLoaded. On its first call, ensureLoaded
 * reads the config from CMSService, takes the first data entry and fills each menu config's
 * iconPath. It then registers this object as a listener and marks itself loaded. Later pushes go
 * through onMultiDataChanged, which replaces the cached entry the same way.
 */
package com.alrivik.feature.webwindow.longclickmenu.model

import com.bririlin.browser.R
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import com.alrivik.feature.webwindow.longclickmenu.model.CommonContextMenuCmsData.MenuActionListItem
import com.alrivik.feature.webwindow.longclickmenu.model.CommonContextMenuCmsData.MenuConfig
import com.alrivik.ui.resource.ResourceUtil
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

object ContextMenuCmsConfig : MultiDataConfigListener<CommonContextMenuCmsData?> {
    /**
     * Stays null until a config with a non-empty data list arrives; the getters then return null,
     * or the default chat text.
     */
    private var cmsData: CommonContextMenuCmsData? = null
    /**
     * Guards the one-time read and listener registration; it is set even when the read found no
     * data.
     */
    private val loaded = AtomicBoolean(false)

    val searchList: List<MenuActionListItem>?
        get() {
            ensureLoaded()
            return cmsData?.searchList
        }

    val askChatText: String
        get() {
            ensureLoaded()
            // Falls back to the context_menu_chat resource when there is no data or the field is
            // null.
            return cmsData?.askChatText ?: ResourceUtil.getString(R.string.context_menu_chat)
        }

    val airshipList: List<MenuActionListItem>?
        get() {
            ensureLoaded()
            return cmsData?.airshipList
        }

    val webList: List<MenuActionListItem>?
        get() {
            ensureLoaded()
            return cmsData?.webList
        }

    val menuConfig: List<MenuConfig>?
        get() {
            ensureLoaded()
            return cmsData?.menuConfig
        }

    /**
     * Synchronized together with the flag check, so two first callers can't both read the config
     * and register the listener.
     */
    @Synchronized
    fun ensureLoaded() {
        if (!loaded.get()) {
            val multiDataConfig = CMSService.getInstance().getMultiDataConfig(
                "cms_web_link_long_click_menu",
                CommonContextMenuCmsData::class.java
            )
            // A null config or an empty list leaves cmsData untouched, and the read is not
            // retried; later data only comes through the listener.
            if (multiDataConfig != null) {
                val bizDataList: List<CommonContextMenuCmsData?>? = multiDataConfig.bizDataList
                if (!bizDataList.isNullOrEmpty()) {
                    // Only the first entry is used; any further entries are ignored.
                    cmsData = bizDataList[0]
                    // 设置Menu Icon的本地路径
                    cmsData?.menuConfig?.let {
                        // Null entries are skipped; the path is the save path, the separator and
                        // the icon name, e.g. "/pack" + "/" + "x.png" gives "/pack/x.png".
                        it.filterNotNull().forEach { menuConfig ->
                            menuConfig.iconPath =
                                "${multiDataConfig.imagePackSavePath}${File.separator}${menuConfig.icon}"
                        }
                    }
                }
            }
            CMSService.getInstance().addMultiDataConfigListener(
                "cms_web_link_long_click_menu",
                CommonContextMenuCmsData::class.java,
                false,
                this
            )
            loaded.set(true)
        }
    }

    val isEnable: Boolean
        get() {
            ensureLoaded()
            // Only the exact strings "true" or "1" enable the menu; "TRUE", "yes" or null give
            // false.
            return "true" == cmsData?.enable || "1" == cmsData?.enable
        }

    override fun onMultiDataChanged(
        configKey: String?,
        multiData: CMSMultiData<CommonContextMenuCmsData?>?,
        notRequire: Boolean
    ) {
        // With notRequire, the cache is cleared first, so a null or empty update leaves it null;
        // without it, such an update keeps the previous data.
        if (notRequire) {
            cmsData = null
        }
        if (multiData != null) {
            val bizDataList: List<CommonContextMenuCmsData?>? = multiData.bizDataList
            if (!bizDataList.isNullOrEmpty()) {
                cmsData = bizDataList[0]
                // 设置Menu Icon的本地路径
                cmsData?.menuConfig?.let {
                    it.filterNotNull().forEach { menuConfig ->
                        menuConfig.iconPath =
                            "${multiData.imagePackSavePath}${File.separator}${menuConfig.icon}"
                    }
                }
            }
        }
    }
}
