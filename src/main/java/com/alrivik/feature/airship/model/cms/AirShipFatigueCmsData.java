package com.alrivik.feature.airship.model.cms;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One item of the CMS config "airship_fatigue_config": the airship link and container type, the
 * scene it runs in, how many times a day and for how many days it may show, and the links that
 * replace it once it has shown a given number of times.
 */
public class AirShipFatigueCmsData extends BaseCMSBizData {
    public String airship_link;
    public String container_type;
    /** "normal", "cartoon" or "novel". */
    public String scene_switch;
    public boolean mode_switch;
    /** Days the airship keeps showing after the first show. */
    public int end_days;
    /** Shows allowed per day. */
    public int quota_day;
    public SlideItem[] slide_items;

    /** A link used once the airship has shown interval times. */
    public static class SlideItem {
        public int interval;
        public String airship_link;
    }
}
