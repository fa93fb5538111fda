package com.alrivik.feature.webturbo.search;

import com.alrivik.ui.base.environment.WindowEnvironment;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;
import zaldanix.TurboManager;

/** Loads search pages ahead of time in the preload page of the search page. */
public class SearchTurboHandler implements BaseSearchTurbo.Handler {

    protected final WindowEnvironment environment;
    protected final TurboManager.PreloadCallback callback;

    public SearchTurboHandler(WindowEnvironment environment, TurboManager.PreloadCallback callback) {
        this.environment = environment;
        this.callback = callback;
    }

    @Override
    public void onPreload(String url) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_PRELOAD_PAGE, 0, 0, url);
    }

    @Override
    public void onCancel(String url) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_DISMISS_PRELOAD_PAGE, 0, 0, url);
    }

    @Override
    public boolean onCommit(String url) {
        // The web controller answers with the preload window it brought up, or null; with no
        // controller to answer, the url comes back unchanged.
        Object shown = MessageBus.getInstance().sendMessageSync(MessageDef.MSG_SWITCH_TO_PRELOAD_PAGE, 0, 0, url);
        return shown != null && shown != url;
    }
}
