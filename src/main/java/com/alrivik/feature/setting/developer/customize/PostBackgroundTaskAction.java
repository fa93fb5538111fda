/*
 * Debug action that posts a fresh GridState instance to ThreadManager on every execute.
 */
package com.alrivik.feature.setting.developer.customize;

import com.ucweb.common.util.thread.ThreadManager;

import devapi.DebugAction;

public final class PostBackgroundTaskAction implements DebugAction {
    @Override
    public final void execute() {
        ThreadManager.post(new GridState());
    }
}
