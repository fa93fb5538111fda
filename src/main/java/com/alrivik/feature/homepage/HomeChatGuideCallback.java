/*
 * When chat guide config arrives, asks the home page controller to refresh with no delay. The
 * value is cast to HomeChatGuideCmsData, so any other type throws ClassCastException.
 */
package com.alrivik.feature.homepage;

import android.webkit.ValueCallback;

import com.alrivik.feature.homepage.cms.HomeChatGuideCmsData;

public final class HomeChatGuideCallback implements ValueCallback {
    public final HomepageController2 homePage;

    public HomeChatGuideCallback(HomepageController2 homePage) {
        this.homePage = homePage;
    }

    @Override
    public final void onReceiveValue(Object object) {
        HomeChatGuideCmsData config = (HomeChatGuideCmsData) object;
        this.homePage.scheduleRefresh(0L);
    }
}
