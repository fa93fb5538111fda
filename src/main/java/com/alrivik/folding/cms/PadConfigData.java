package com.alrivik.folding.cms;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * One item of the pad hit config (cms_pad_hit_config): the feature, Google and phone switches
 * ("true" to enable, empty for the default), the screen size in inches from which a device counts
 * as a pad, and the device models (regular expressions) that never or always count.
 */
public class PadConfigData extends BaseCMSBizData {

    private static final long serialVersionUID = 1L;

    public String funcEnable;
    public String googleEnable;
    public String phoneEnable;
    public String screenInches;
    public List<RegularData> blacklist;
    public List<RegularData> whitelist;

    /** A device model pattern. */
    public static class RegularData {
        public String regular;
    }
}
