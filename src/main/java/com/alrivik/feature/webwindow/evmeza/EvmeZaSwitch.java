package com.alrivik.feature.webwindow.evmeza;

import com.uc.sdk.cms.CMSService;

/**
 * The remote switch of saving whole web pages to the cloud drive ("1" on, anything else off;
 * on when the config has no value). Which pages may be saved is up to {@link EvmeZaUrlFilter}.
 */
public final class EvmeZaSwitch {

    private static final String KEY_ENABLE = "evmeza_enable";

    private EvmeZaSwitch() {
    }

    public static boolean isEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig(KEY_ENABLE, "1"));
    }
}
