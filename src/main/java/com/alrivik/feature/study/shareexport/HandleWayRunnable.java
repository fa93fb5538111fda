package com.alrivik.feature.study.shareexport;

/** Carries out the way the panel was left: in the panel the way opens, otherwise the flow ends. */
public final class HandleWayRunnable implements Runnable {
    private final DefaultShareExportHandler handler;
    private final boolean panel;
    private final AbsShareExportHandler.HandleWay handleWay;
    private final boolean isUserAction;

    public HandleWayRunnable(DefaultShareExportHandler handler, boolean panel,
                             AbsShareExportHandler.HandleWay handleWay, boolean isUserAction) {
        this.handler = handler;
        this.panel = panel;
        this.handleWay = handleWay;
        this.isUserAction = isUserAction;
    }

    @Override
    public void run() {
        handler.dismissLoading();
        if (panel) {
            handler.openHandleWay(handleWay, isUserAction);
        } else {
            handler.finishHandleWay();
        }
    }
}
