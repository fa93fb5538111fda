package com.alrivik.feature.study.shareexport;

/**
 * The action a pay request holds back: the export the pay check stopped, run once the user holds
 * the right.
 */
public final class PayFailAction implements Runnable {
    private final DefaultShareExportHandler handler;
    private final Runnable action;

    public PayFailAction(DefaultShareExportHandler handler, Runnable action) {
        this.handler = handler;
        this.action = action;
    }

    @Override
    public void run() {
        ShareLogger.i("ShareExportHandler", "pay passed, run export of " + handler.getBizName());
        action.run();
    }
}
