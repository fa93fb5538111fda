/*
 * Runnable that carries a worker bridge, request id and action and, whenever it runs, posts a call
 * to WebNovelWorkerBridge.executeRequestQueue with them onto the UI thread.
 */
package com.uc.application.novel.webnovel;

import com.ucweb.common.util.thread.ThreadManager;

public final class NativeRequestTask implements Runnable {

    public final WebNovelWorkerBridge bridge;
    public final String reqId;
    public final String action;

    public NativeRequestTask(WebNovelWorkerBridge bridge, String reqId, String action) {
        this.bridge = bridge;
        this.reqId = reqId;
        this.action = action;
    }

    @Override
    public final void run() {
        // Fields are copied into locals so the posted lambda captures plain values rather than
        // this task.
        WebNovelWorkerBridge bridge = this.bridge;
        String reqId = this.reqId;
        String action = this.action;
        ThreadManager.runOnUiThread(() -> WebNovelWorkerBridge.executeRequestQueue(bridge, reqId, action, null, 0));
    }
}
