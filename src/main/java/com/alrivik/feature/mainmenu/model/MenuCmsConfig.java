package com.alrivik.feature.mainmenu.model;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.io.File;
import java.util.List;

/**
 * The toolbox menu as the CMS configures it. The config is read on first use (the bundled one,
 * assets cms_hardcode/cms_toolbox_menu_config, until one is fetched) and follows pushed updates
 * afterwards; only the first entry of the list is used.
 */
public final class MenuCmsConfig implements MultiDataConfigListener<MenuCmsData> {
    private static final String CMS_KEY = "cms_toolbox_menu_config";
    private static final MenuCmsConfig INSTANCE = new MenuCmsConfig();

    private boolean loaded = false;
    private volatile MenuCmsData cmsData;

    private MenuCmsConfig() {
    }

    private static synchronized MenuCmsData data() {
        if (!INSTANCE.loaded) {
            INSTANCE.loaded = true;
            CMSMultiData<MenuCmsData> multiData = CMSService.getInstance().getMultiDataConfig(CMS_KEY, MenuCmsData.class);
            if (multiData == null) {
                // Nothing fetched yet: the config bundled with the app.
                multiData = CMSService.getInstance().getMultiHardcodeDataConfig(CMS_KEY, MenuCmsData.class);
            }
            INSTANCE.apply(multiData);
            CMSService.getInstance().addMultiDataConfigListener(CMS_KEY, MenuCmsData.class, false, INSTANCE);
        }
        return INSTANCE.cmsData;
    }

    // Sets the icons' local paths from the image pack of the same update.
    private synchronized void apply(CMSMultiData<MenuCmsData> multiData) {
        if (multiData == null || multiData.getBizDataList() == null || multiData.getBizDataList().isEmpty()) {
            return;
        }
        MenuCmsData data = multiData.getBizDataList().get(0);
        if (data != null && data.menuConfig != null) {
            for (MenuCmsData.MenuConfig config : data.menuConfig) {
                if (config != null) {
                    config.iconPath = multiData.getImagePackSavePath() + File.separator + config.icon;
                }
            }
        }
        cmsData = data;
    }

    public static boolean isEnabled() {
        MenuCmsData data = data();
        return data != null && ("true".equals(data.enable) || "1".equals(data.enable));
    }

    public static List<MenuCmsData.MenuConfig> getMenuConfigList() {
        MenuCmsData data = data();
        return data == null ? null : data.menuConfig;
    }

    public static List<MenuCmsData.MenuAction> getToolboxActionList() {
        MenuCmsData data = data();
        return data == null ? null : data.toolboxActionList;
    }

    public static List<MenuCmsData.MenuAction> getMenuActionList() {
        MenuCmsData data = data();
        return data == null ? null : data.menuActionList;
    }

    @Override
    public void onMultiDataChanged(String configKey, CMSMultiData<MenuCmsData> multiData, boolean notRequire) {
        apply(multiData);
    }
}
