/*
 * Callback that receives a yes/no answer for a translate request: on true it posts
 * TRANSLATE_CURRENT_PAGE, and on false it only reports that the page cannot be translated.
 */
package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import app.request.AdRequestParams;
import app.request.LottieToasts;

import messaging.MessageBus;

class MenuTranslationHandler$1 implements ValueCallback<Boolean> {

    private AiChatSettingHolder owner;
    /**
     * Read only for isEnabled(), which gates both toasts but not whether the translate message is
     * posted.
     */
    final AdRequestParams deepLink;

    MenuTranslationHandler$1(AiChatSettingHolder holder, AdRequestParams adRequestParams) {
        owner = holder;
        deepLink = adRequestParams;
    }

    @Override
    public void onReceiveValue(Boolean hasWebWindow) {
        if (hasWebWindow) {
            if (deepLink.isEnabled()) {
                LottieToasts.showHappyToast(ResourceUtil.getString(R.string.skill_tip_start_translate));
            }
            MessageBus.getInstance().postEmptyMessage(MessageDef.TRANSLATE_CURRENT_PAGE);
        } else {
            if (deepLink.isEnabled()) {
                LottieToasts.showFrownToast(ResourceUtil.getString(R.string.skill_tip_cannot_translate));
            }
        }
    }
}
