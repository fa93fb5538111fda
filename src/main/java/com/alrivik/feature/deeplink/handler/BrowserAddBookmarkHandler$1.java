/*
 * Callback that receives a yes/no answer for an add-bookmark request: on true it posts
 * CURRENT_PAGE_ADD_TO_BOOKMARK, and on false it only reports failure.
 */
package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import app.request.AdRequestParams;
import app.request.LottieToasts;

import messaging.MessageBus;

class BrowserAddBookmarkHandler$1 implements ValueCallback<Boolean> {

    private BrowserAddBookmarkHandler owner;
    /**
     * Read only for isEnabled(), which gates both toasts but not whether the bookmark message is
     * posted.
     */
    final AdRequestParams deepLink;

    BrowserAddBookmarkHandler$1(BrowserAddBookmarkHandler handler, AdRequestParams adRequestParams) {
        owner = handler;
        deepLink = adRequestParams;

    }

    @Override
    public void onReceiveValue(Boolean hasWebWindow) {
        if (hasWebWindow) {
            if (deepLink.isEnabled()) {
                LottieToasts.showHappyToast(ResourceUtil.getString(R.string.skill_tip_add_success));
            }
            MessageBus.getInstance().postEmptyMessage(MessageDef.CURRENT_PAGE_ADD_TO_BOOKMARK);
        } else {
            if (deepLink.isEnabled()) {
                LottieToasts.showFrownToast(ResourceUtil.getString(R.string.skill_tip_add_bookmark_failure));
            }
        }
    }
}
