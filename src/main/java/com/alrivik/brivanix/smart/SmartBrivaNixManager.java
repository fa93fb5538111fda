package com.alrivik.brivanix.smart;

import com.uc.sdk.cms.CMSService;

/**
 * The smart camera configuration (CMS resource "cms_smart_camera_config"), read once ahead of the
 * first camera start so that opening the camera does not wait for it.
 */
public final class SmartBrivaNixManager {

    static final String CMS_RES_CODE = "cms_smart_camera_config";
    private static final SmartBrivaNixManager INSTANCE = new SmartBrivaNixManager();

    private volatile String mConfigJson;

    private SmartBrivaNixManager() {
    }

    public static SmartBrivaNixManager getInstance() {
        return INSTANCE;
    }

    /** Reads the configuration now, if it has not been read. */
    public void preload() {
        if (mConfigJson == null) {
            String json = CMSService.getInstance().getDataConfigJson(CMS_RES_CODE);
            mConfigJson = json != null ? json : "";
        }
    }
}
