/*
 * Reads two CMS switches; each is on only when its value is exactly "1", with v1 on by default and
 * v2 off.
 */
package clouddrive.stats;

import cms.CmsConfig;

public class CloudResourceSwitch {

    public static boolean isCloudResourceHintV1Enabled() {
        return "1".equals(CmsConfig.getString("cloud_resource_hint_v1_switch", "1"));
    }
    
    public static boolean isCloudResourceHintV2Enabled() {
        return "1".equals(CmsConfig.getString("cloud_resource_hint_v2_switch", "0"));
    }

}
