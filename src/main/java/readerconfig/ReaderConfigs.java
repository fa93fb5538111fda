package readerconfig;

import com.uc.sdk.cms.CMSService;

/**
 * The reader's configured texts and switches, read from the CMS params (e.g. the vip tips of the
 * reader's more menu).
 */
public final class ReaderConfigs {

    private ReaderConfigs() {
    }

    /** The configured value of the key, or defValue when none is configured. */
    public static String getString(String key, String defValue) {
        return CMSService.getInstance().getParamConfig(key, defValue);
    }
}
