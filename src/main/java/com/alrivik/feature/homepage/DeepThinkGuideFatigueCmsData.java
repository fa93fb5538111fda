package com.alrivik.feature.homepage;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * The fatigue config of the home deep-think guide (read by DeepThinkGuideManager): whether the
 * guide may show ("1" = on), and how often per day and in total.
 */
public class DeepThinkGuideFatigueCmsData extends BaseCMSBizData {

    public String enable;

    public int timePerDay;

    public int totalTime;
}
