/*
 * Sends the pre-publish config request as an asynchronous state workflow and, when it completes,
 * hands control to the ContinueCallback through ConfigResultCallback.
 */
package com.norveza.platform.community.quark.publish.pre;

import config.ConfigCallback;

import com.norveza.platform.operation.core.Request;

import operation2.OperationRegistry;

/**
 * 发帖前菜单配置请求
 */
public final class PrePublishConfigListener implements ConfigCallback {
    public final PrePublishManager.ContinueCallback callback;

    public PrePublishConfigListener(PrePublishManager.ContinueCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadConfig(boolean fromDialog, boolean buttonName) {
        // Each call builds a fresh Request keyed by PrePublishManager.requestKey, so this listener
        // and the manager must agree on that key.
        Request<Void> request = new Request<>(PrePublishManager.requestKey, false);
        OperationRegistry.INSTANCE.createStateWorkFlow(request)
                .async(new ConfigResultCallback(callback));
    }
}
