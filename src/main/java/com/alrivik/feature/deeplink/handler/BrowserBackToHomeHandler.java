/*
 * Handles a go-home deeplink by sending CURRENT_WINDOW_IS_IN_HOME and acting on the Boolean
 * answer. True only shows an already-on-homepage toast; false shows a success toast and sends
 * GO_HOME. Either toast appears only when the request's isEnabled() is true.
 */
package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import app.request.AdRequestParams;
import app.request.LottieToasts;
import app.deeplink.DeepLinkHandler;
import app.request.RequestMatcher;

import messaging.MessageBus;

public class BrowserBackToHomeHandler implements DeepLinkHandler {
    @Override
    public boolean matches(final AdRequestParams deepLink) {
        try {
            MessageBus.getInstance().sendMessageSync(MessageDef.CURRENT_WINDOW_IS_IN_HOME, 0, 0,
                new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean hasWebWindow) {
                        if (hasWebWindow) {
                            if (deepLink.isEnabled()) {
                                LottieToasts.showFrownToast(
                                    ResourceUtil.getString(R.string.skill_tip_already_in_homepage)
                                );
                            }
                        } else {
                            if (deepLink.isEnabled()) {
                                LottieToasts.showHappyToast(
                                    ResourceUtil.getString(R.string.skill_tip_back_homepage_success)
                                );
                            }
                            // popAll comes from the extra value popAll, which defaults to "0";
                            // only the exact string "1" gives true, so "true" or "01" leave it
                            // false.
                            boolean popAll = "1".equals(
                                deepLink.getExtraValueOrDefault("popAll", "0")
                            );
                            MessageBus.getInstance()
                                .sendMessage(MessageDef.GO_HOME, 0, 0, popAll);
                        }
                    }
                }
            );
            // Returns true once the message is dispatched without an exception, whatever the
            // callback later decides.
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
