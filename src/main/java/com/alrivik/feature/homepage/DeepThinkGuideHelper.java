package com.alrivik.feature.homepage;

import com.alrivik.business.stat.StatAgent;

import app.camera.contract.StatEvent;

/**
 * "深度理解"引导弹窗的点击处理
 */
public final class DeepThinkGuideHelper {

    /** The deep think guide of the home page was clicked. */
    private static final StatEvent GUIDE_CLICK =
            StatEvent.ofBasic(HomepageStatDef.PAGE_NAME, "deep_think_guide_click", "homepage.deep_think_guide.click");

    private DeepThinkGuideHelper() {
    }

    /**
     * Called after the guide's page has been opened: the click is tracked.
     */
    public static void onGuideClicked() {
        StatAgent.onClick(GUIDE_CLICK);
    }
}
