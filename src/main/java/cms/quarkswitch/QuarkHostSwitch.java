/*
 * Reads a CMS boolean switch, passing true as the default.
 */
package cms.quarkswitch;

import cms.CmsConfig;

public class QuarkHostSwitch {

    public static boolean isQuarkHostEnabled() {
        return CmsConfig.getBoolean("cms_switch_to_quark_host", true);
    }

}
