package com.alrivik.feature.clouddrive.sniffer.cms;

import androidx.annotation.Keep;

import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

/**
 * CMS config "cms_sniffer_float_view_action_config": what a tap on the sniffer float bar does, per
 * bar type.
 */
@Keep
public class SnifferBallDirectSaveCmsData extends BaseCMSBizData {

    public List<ActionConfig> actionConfigs;

    /** The click behavior of one bar type ("sniff_detect", "video_block", "video_speed", "normal"). */
    @Keep
    public static class ActionConfig {
        public String type;
        public String clickBehavior;
    }
}
