package com.alrivik.feature.homepage;

import android.webkit.ValueCallback;

import com.alrivik.feature.homepage.cms.HomeChatGuideCmsData;

public final class HomeChatGuideCallback implements ValueCallback {
    public final HomeSearchController homePage;

    public HomeChatGuideCallback(HomeSearchController homePage) {
        this.homePage = homePage;
    }

    @Override
    public final void onReceiveValue(Object object) {
        HomeChatGuideCmsData config = (HomeChatGuideCmsData) object;
        this.homePage.postPendingCameraTask(0L);
    }
}
