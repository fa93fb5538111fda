package com.alrivik.feature.webwindow.injection.jssdk.handler;

import org.json.JSONObject;

/**
 * The page's update of the player's save-to-cloud entry. The player reads that entry only from
 * its cloud config (TalvaLorConfigManager) and takes no update from a page, so nothing changes.
 */
public final class UpdateTalvaLorTask implements Runnable {
    public final JSONObject params;

    public UpdateTalvaLorTask(JSONObject params) {
        this.params = params;
    }

    @Override
    public final void run() {
    }
}
