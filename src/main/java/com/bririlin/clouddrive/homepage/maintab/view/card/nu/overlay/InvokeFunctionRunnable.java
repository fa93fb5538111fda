/*
 * Adapts a Kotlin no-argument function to Runnable so it can be passed where a Runnable is
 * required; the function's return value is discarded.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu.overlay;

import kotlin.jvm.functions.Function0;

// 执行传入函数的任务
public final class InvokeFunctionRunnable implements Runnable {
    public final Function0 action;

    public InvokeFunctionRunnable(Function0 action) {
        this.action = action;
    }

    @Override
    public final void run() {
        this.action.invoke();
    }
}
