package com.alrivik.push.monitor;

import com.uc.sdk.cms.CMSService;

/** Reads an on/off switch of the remote config ("1"/"true" on, "0"/"false" off). */
public final class CmsSwitchReader {

    private CmsSwitchReader() {
    }

    /** The switch's value; the default when it is not set or not readable. */
    public static boolean getBoolean(String key, boolean defValue) {
        String value = CMSService.getInstance().getParamConfig(key, null);
        if (value == null) {
            return defValue;
        }
        value = value.trim();
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return defValue;
    }
}
