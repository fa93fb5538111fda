/*
 * When invoked from any thread, posts a short toast with a fixed open-failure retry message to the
 * UI thread and returns Unit.
 */
package com.bririlin.clouddrive.homepage.maintab.view.foreground.continuewatching;

import com.ucweb.common.util.thread.ThreadManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RetryOpenFailedToast implements Function0 {
    @Override
    public final Object invoke() {
        ThreadManager.post(ThreadManager.THREAD_UI, new ShowToastRunnable("打开失败，请重试"));
        return Unit.INSTANCE;
    }
}
