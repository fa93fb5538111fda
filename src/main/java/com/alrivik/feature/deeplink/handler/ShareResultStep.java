/*
 * Builds the open request for the asset edit window from the copied asset: the asset as JSON, its
 * file name, the "asset_river" entry and no window replacement. It posts the send to the UI thread
 * and returns true at once, without waiting for the window to open.
 */
package com.alrivik.feature.deeplink.handler;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.scank.feature.asset.model.AssetItem;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.functions.Function;
import messaging.MessageBus;

/**
 * Last step of opening a shared asset link: the copied asset's page is opened on the main thread.
 */
public final class ShareResultStep implements Function<AssetItem, Boolean> {
    public final AssetRiverDeepHandler handler;

    public ShareResultStep(AssetRiverDeepHandler handler) {
        this.handler = handler;
    }

    @Override
    public Boolean apply(AssetItem item) {
        JSONObject params = new JSONObject();
        params.put("asset", JSONObject.toJSON(item));
        params.put("file_name", item.getFileName());
        params.put("entry", "asset_river");
        params.put("replaceWindow", false);
        // The message is always sent from the UI thread, whatever thread the chain runs on, and
        // apply returns before it goes out.
        ThreadManager.post(ThreadManager.THREAD_UI, () -> MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_ASSET_EDIT_WINDOW, 0, 0, params));
        return Boolean.TRUE;
    }
}
