package com.norveza.platform.community.quark.home;

import com.bravadex.android.template.core.TemplateDataCallback;
import com.norveza.platform.framework.util.Logger;

/**
 * Logs the failed feeds requests of a community feeds page with their code and message.
 */
class ExtraPageData implements TemplateDataCallback {

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onFailure(int resultCode, String message) {
        Logger.e("community_feed_request", "request failed, code: " + resultCode + ", message: " + message);
    }
}
