package cmsconfig;

import com.uc.sdk.cms.CMSService;

/**
 * The on/off switches that the CMS hands down as parameters: a switch is on when its parameter is
 * "1", off when it is "0" (or any other value), and takes the caller's default while the CMS has
 * no value for it.
 */
public final class CmsSwitch {

    private CmsSwitch() {
    }

    public static boolean isEnabled(String key, boolean defaultValue) {
        String value = CMSService.getInstance().getParamConfig(key, defaultValue ? "1" : "0");
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        return "1".equals(value.trim());
    }
}
