/*
 * Handles a back-navigation deeplink by sending CAN_GO_BACKWARD with a callback. On false it only
 * shows a no-previous-page toast. On true it shows an OK toast and then sends GO_BACKWARD. Either
 * toast appears only when the request is enabled.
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

public class BrowserPrePageHandler implements DeepLinkHandler {
    @Override
    public boolean matches(final AdRequestParams deepLink) {
        try {
            MessageBus.getInstance().sendMessage(MessageDef.CAN_GO_BACKWARD, 0, 0,
                new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean canGoBack) {
                        if (!canGoBack) {
                            if (deepLink.isEnabled()) {
                                LottieToasts.showFrownToast(ResourceUtil.getString(R.string.skill_tip_no_pre_page));
                            }
                        } else {
                            if (deepLink.isEnabled()) {
                                LottieToasts.showHappyToast(ResourceUtil.getString(R.string.skill_tip_ok));
                            }
                            // GO_BACKWARD is sent on every true answer, so a request with
                            // isEnabled() false still navigates, just without a toast.
                            MessageBus.getInstance().sendEmptyMessage(MessageDef.GO_BACKWARD);
                        }
                    }
                }
            );
            // True reflects only that the query was sent without an exception.
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
