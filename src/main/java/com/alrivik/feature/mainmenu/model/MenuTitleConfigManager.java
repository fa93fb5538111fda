/*
 * Supplies the main title and subtitle shown at the top of the menu drawer, preferring the first
 * entry of the "cms_menu_title_config" CMS config and falling back to string resources. Both
 * getters call loadMenuTitleConfig, which on its first call posts a one-time background fetch that
 * stores that entry in menuTitleData. onMultiDataChanged replaces the same field when it receives
 * a non-empty list. Because the fetch is asynchronous, the getter call that starts it still sees
 * null and returns the resource string; later calls return the CMS values once the task has stored
 * them.
 */
package com.alrivik.feature.mainmenu.model;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

/**
 * 抽屉顶部展示
 */
public class MenuTitleConfigManager implements MultiDataConfigListener<MenuTitleCmsData> {

    /**
     * Set before the fetch is posted, so later calls post nothing even when the fetch finds no
     * data.
     */
    private boolean initialized = false;
    private MenuTitleCmsData menuTitleData;

    private static class MenuTitleHolder {
        static MenuTitleConfigManager instance = new MenuTitleConfigManager();
    }

    private MenuTitleConfigManager() {
    }

    public static MenuTitleConfigManager getInstance() {
        return MenuTitleHolder.instance;
    }

    /**
     * 副标题
     **/
    public String getMenuSubTitle() {
        // Starts the one-time fetch without waiting for it, so the null check below may still take
        // the resource fallback.
        loadMenuTitleConfig();
        if (menuTitleData == null) {
            return ResourceUtil.getString(R.string.personal_login_menu_subtitle);
        } else {
            return menuTitleData.menuSubTitle;
        }
    }

    /**
     * 主标题
     **/
    public String getMenuTitle() {
        loadMenuTitleConfig();
        if (menuTitleData == null) {
            return ResourceUtil.getString(R.string.personal_login_menu_title);
        } else {
            return menuTitleData.menuTitle;
        }
    }

    public void loadMenuTitleConfig() {
        if (!initialized) {
            initialized = true;
            // The CMS read runs on the background thread, and its only result is the write to
            // menuTitleData; nothing is returned to the caller.
            ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> {
                CMSData cmsData = CMSService.getInstance()
                    .getMultiDataConfig("cms_menu_title_config", MenuTitleCmsData.class);
                if (cmsData == null) {
                    return;
                }
                // Only the first business entry is used; a null or empty list leaves menuTitleData
                // as it was, so the getters keep the resource strings.
                List menuTitleDataList = cmsData.getBizDataList();
                if (menuTitleDataList != null && menuTitleDataList.size() > 0) {
                    this.menuTitleData = (MenuTitleCmsData) menuTitleDataList.get(0);
                }
            });
        }
    }


    @Override
    public void onMultiDataChanged(String resCode, CMSMultiData<MenuTitleCmsData> config, boolean isRecall) {
        if (config == null) {
            return;
        }

        // A null or empty update keeps the previous entry rather than reverting to the resource
        // defaults.
        List<MenuTitleCmsData> menuTitleDataList = config.getBizDataList();
        if (menuTitleDataList != null && menuTitleDataList.size() > 0) {
            this.menuTitleData = menuTitleDataList.get(0);
        }
    }
}
