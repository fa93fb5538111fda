package com.alrivik.feature.webturbo.search;

import com.alrivik.ui.base.environment.WindowEnvironment;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;
import zaldanix.TurboManager;

/** Loads search pages ahead of time in prerendered search web windows. */
public class SearchWebTurboHandler extends SearchTurboHandler {

    public SearchWebTurboHandler(WindowEnvironment environment, TurboManager.PreloadCallback callback) {
        super(environment, callback);
    }

    @Override
    public void onPreload(String url) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_PRERENDER_SEARCH_WEB_WINDOW, 0, 0, url);
    }

    @Override
    public void onCancel(String url) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CANCEL_PRERENDER_SEARCH_WEB_WINDOW, 0, 0, url);
    }

    @Override
    public boolean onCommit(String url) {
        // The search web window that the search opens takes the prerendered page for its address
        // over by itself (SearchWebController.open), so the search goes on as usual.
        return false;
    }
}
