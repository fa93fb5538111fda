/*
 * Holds a controller and its layer parameters so that applying them can be deferred as a Runnable;
 * run passes both to PopWebViewController.applyLayerParams.
 */
package com.alrivik.feature.study.main.universal.common.widget;

import handler.BaseJsApiHandler;

public final class ApplyLayerParamsTask implements Runnable {
    public final PopWebViewController controller;
    public final BaseJsApiHandler.LayerParams layerParams;

    public ApplyLayerParamsTask(PopWebViewController popWebViewController, BaseJsApiHandler.LayerParams layerParams) {
        this.controller = popWebViewController;
        this.layerParams = layerParams;
    }

    @Override
    public final void run() {
        PopWebViewController.applyLayerParams(this.controller, this.layerParams);
    }
}
