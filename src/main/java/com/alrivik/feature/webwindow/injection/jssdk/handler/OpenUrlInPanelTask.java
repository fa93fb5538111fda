/*
 * Reads "url" from the params and passes it with the top context to the purchase panel manager,
 * with entry, source and the close listener left null.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

import org.json.JSONObject;

import appcontext.AppContextHolder;

/**
 * Opens the page's "url" in the membership panel. Without a url nothing opens.
 */
public final class OpenUrlInPanelTask implements Runnable {
    public final JSONObject params;

    public OpenUrlInPanelTask(JSONObject params) {
        this.params = params;
    }

    @Override
    public final void run() {
        if (this.params == null) {
            return;
        }
        String url = this.params.optString("url");
        // optString gives an empty string for a missing key, so this check covers both an absent
        // url and an empty one.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        SaveToPurchasePanelManager.showPanel(AppContextHolder.getTopContext(), url, null, null, null);
    }
}
