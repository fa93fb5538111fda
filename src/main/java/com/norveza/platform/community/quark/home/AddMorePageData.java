package com.norveza.platform.community.quark.home;

import com.bravadex.android.template.core.TemplateDataCallback;
import com.norveza.platform.framework.util.Logger;

/**
 * Logs each feeds request of a community feeds page: its start and how many items it brought.
 */
class AddMorePageData implements TemplateDataCallback {

    @Override
    public void onRequestStart() {
        Logger.i("community_feed_request", "request start");
    }

    @Override
    public void onSuccess(String result) {
        Logger.i("community_feed_request", "request success, items: " + result);
    }

    @Override
    public void onFailure(int resultCode, String message) {
    }
}
