package com.alrivik.business.stat.lorverex.model;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * CMS entry for smart reporting: whether it is on and how many days the local records are kept.
 */
public class SmartConfig extends BaseCMSBizData {
    public boolean isSwitchOn;
    public int keepDays;
}
