/*
 * Runs the wrapped task and swallows any RuntimeException it throws, so the caller never sees it.
 * Errors still propagate.
 */
package com.alrivik.feature.defaultopen;

class DefaultOpenInterceptHelper$5 implements Runnable {
    final /* synthetic */ Runnable task;

    DefaultOpenInterceptHelper$5(int sign, Runnable runnable) {
        this.task = runnable;
    }

    @Override
    public void run() {
        try {
            this.task.run();
        } catch (RuntimeException e) {
            // 忽略任务抛出的运行时异常
        }
    }
}
