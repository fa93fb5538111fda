package com.alrivik.feature.study.main.organize;

import com.uc.sdk.cms.CMSService;

/** Whether the photo organizing of the asset folders is offered (CMS switch, on by "1"). */
public final class PhotoOrganizeConfig {

    public static final String CMS_ENABLE = "cms_enable_photo_organize";

    private static final PhotoOrganizeConfig INSTANCE = new PhotoOrganizeConfig();

    private PhotoOrganizeConfig() {
    }

    public static PhotoOrganizeConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig(CMS_ENABLE, "0"));
    }
}
