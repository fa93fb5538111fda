package container;

import com.uc.sdk.cms.CMSService;

/**
 * The switch of the edit window's word tab: when on, "extract text" opens the word tab of the
 * container instead of running the OCR of the pages directly. Read from the CMS switch
 * "cms_scan_word_tab_enable" ("1" = on); off unless the CMS turns it on.
 */
public final class WordTabConfig {

    public static final WordTabConfig INSTANCE = new WordTabConfig();

    private static final String KEY = "cms_scan_word_tab_enable";

    private WordTabConfig() {
    }

    public boolean isEnabled() {
        return "1".equals(CMSService.getInstance().getParamConfig(KEY, "0"));
    }
}
