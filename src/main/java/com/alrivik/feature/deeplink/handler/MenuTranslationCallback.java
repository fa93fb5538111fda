/*
 * Receives a Boolean result. True sends TRANSLATE_CURRENT_PAGE after a start-translate toast;
 * false only shows a cannot-translate toast. Either toast appears only when the deep link allows
 * toasts.
 */
package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import app.deeplink.DeepLink;
import app.request.LottieToasts;
import messaging.MessageCenter;

class MenuTranslationCallback implements ValueCallback<Boolean> {

    final DeepLink deepLink;
    StubDeepLinkHandler handler;

    MenuTranslationCallback(StubDeepLinkHandler handler, DeepLink deepLink) {
        this.deepLink = deepLink;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        // The value is unboxed here, so callers must pass a non-null Boolean.
        if (value) {
            if (deepLink.shouldShowToast()) {
                LottieToasts.showHappyToast(ResourceUtil.getString(R.string.skill_tip_start_translate));
            }
            MessageCenter.getInstance().sendMessage(MessageDef.TRANSLATE_CURRENT_PAGE);
        } else {
            if (deepLink.shouldShowToast()) {
                LottieToasts.showFrownToast(ResourceUtil.getString(R.string.skill_tip_cannot_translate));
            }
        }
    }
}
