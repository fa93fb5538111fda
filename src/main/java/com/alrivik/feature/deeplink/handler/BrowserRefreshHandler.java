/*
 * Handles a refresh deeplink by sending CURRENT_WINDOW_IS_IN_WEB. On true it posts RELOAD_URL; on
 * false it only reports failure. Either toast is shown only when the request's isEnabled() is
 * true.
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

public class BrowserRefreshHandler implements DeepLinkHandler {
    @Override
    public boolean matches(final AdRequestParams deepLink) {
        try {
            MessageBus.getInstance().sendMessageSync(MessageDef.CURRENT_WINDOW_IS_IN_WEB, 0, 0,
                new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean hasWebWindow) {
                        if (hasWebWindow) {
                            if (deepLink.isEnabled()) {
                                LottieToasts.showHappyToast(ResourceUtil.getString(R.string.skill_tip_refresh_success));
                            }
                            // The reload is posted on every true answer, so a disabled request
                            // still refreshes, just without a toast.
                            MessageBus.getInstance().postEmptyMessage(MessageDef.RELOAD_URL);
                        } else {
                            if (deepLink.isEnabled()) {
                                LottieToasts.showFrownToast(ResourceUtil.getString(R.string.skill_tip_refresh_failure));
                            }
                        }
                    }
                }
            );
            // True means only that the query was dispatched without an exception.
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
