/*
 * Returns the utdid held by the CMS config manager's current config.
 */
package cms.stat;

import com.uc.sdk.cms.config.CMSConfigManager;

public class CmsUtils2 {
    public static String getUtdid3() {
        return CMSConfigManager.getInstance().getConfig().getUtdid();
    }
}
