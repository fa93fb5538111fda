package com.alrivik.feature.webturbo.pagejump;

import android.text.TextUtils;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

/**
 * The page jump turbo of the search web mode: the predicted result is prerendered in the search
 * web window, so that the jump shows it at once.
 */
public class SearchWebPageJumpTurbo extends WebPageJumpTurbo {

    @Override
    public void handleJumpUrl(String url) {
        super.handleJumpUrl(url);
        if (!TextUtils.isEmpty(url) && isSourceLoaded()) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_PRERENDER_SEARCH_WEB_WINDOW, 0, 0, url);
        }
    }

    @Override
    public boolean checkJump(String oldUrl, String newUrl) {
        String predicted = getPredictedUrl();
        boolean hit = super.checkJump(oldUrl, newUrl);
        if (!hit && predicted != null && getPredictedUrl() == null) {
            // The prediction was used up without a hit: the prerendered page is not needed.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_CANCEL_PRERENDER_SEARCH_WEB_WINDOW, 0, 0, predicted);
        }
        return hit;
    }
}
