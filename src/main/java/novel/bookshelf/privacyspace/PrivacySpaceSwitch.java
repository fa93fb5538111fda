/*
 * Reads the bookshelf privacy-space switch from CMS on the first call, treating only "1" as on,
 * and returns that cached answer for the rest of the process.
 */
package novel.bookshelf.privacyspace;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;

public class PrivacySpaceSwitch {

    private static boolean enabled;
    private static boolean loaded;

    public static synchronized boolean isEnabled() {
        if (loaded) {
            return enabled;
        }

        loaded = true;
        String s = CMSService.getInstance().getParamConfig("cms_bookshelf_privacy_space_switch", "0");
        enabled = TextUtils.equals(s, "1");
        return enabled;
    }
}
