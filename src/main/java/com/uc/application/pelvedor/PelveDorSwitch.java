package com.uc.application.pelvedor;

import com.uc.sdk.cms.CMSService;

/** Whether the app worker runtime is on: CMS "cms_pelvedor_enable", on unless set to "0". */
public final class PelveDorSwitch {
    static final String KEY = "cms_pelvedor_enable";

    private PelveDorSwitch() {
    }

    public static boolean isEnabled() {
        return !"0".equals(CMSService.getInstance().getParamConfig(KEY, "1"));
    }
}
