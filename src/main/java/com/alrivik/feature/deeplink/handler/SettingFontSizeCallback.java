/*
 * Reacts to a Boolean font-size result: true does nothing, and false shows a
 * cannot-adjust-text-size frown toast, but only when the deep link allows toasts.
 */
package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import app.deeplink.DeepLink;
import app.request.LottieToasts;

class SettingFontSizeCallback implements ValueCallback<Boolean> {

    final DeepLink deepLink;
    EmptyDeepLinkHandler handler;

    SettingFontSizeCallback(EmptyDeepLinkHandler handler, DeepLink deepLink) {
        this.deepLink = deepLink;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        // The value is unboxed here, so callers must pass a non-null Boolean.
        if (value) {
            return;
        } else {
            if (deepLink.shouldShowToast()) {
                LottieToasts.showFrownToast(ResourceUtil.getString(R.string.skill_tip_can_not_tuning_textsize));
            }
        }

    }
}
