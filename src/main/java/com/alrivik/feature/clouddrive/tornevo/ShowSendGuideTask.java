/*
 * Creates and shows the send-to-PC guide dialog with its click, link, cancel and dismiss
 * listeners. It also registers a layer callback for as long as the dialog is open and reports a
 * show statistic.
 */
package com.alrivik.feature.clouddrive.tornevo;

import appcontext.AppContextHolder;
import layer.ConfigManager2;

public final class ShowSendGuideTask implements Runnable {
    public final String fromWhere;
    public final int position;

    public ShowSendGuideTask(String str, int i) {
        this.fromWhere = str;
        this.position = i;
    }

    @Override
    public final void run() {
        SendToPcGuideDialog sendToPcGuideDialog = new SendToPcGuideDialog(AppContextHolder.getContext());
        sendToPcGuideDialog.setOnClickListener(new GuideDialogClickListener(this.fromWhere, this.position));
        sendToPcGuideDialog.setListener(new CopyGuideCallback(this.fromWhere, this.position));
        sendToPcGuideDialog.setOnCancelListener(new GuideCancelListener(this.fromWhere, this.position));
        GuideLayerCallback guideLayerCallback = new GuideLayerCallback(sendToPcGuideDialog);
        // The dismiss listener holds the same layer callback, so closing the dialog in any way
        // removes the registration made on the next line.
        sendToPcGuideDialog.setOnDismissListener(new DismissUnregisterListener(guideLayerCallback));
        // The callback is registered before show, so a layer event that arrives while the dialog
        // is open can close it.
        ConfigManager2.getInstance().addCallback(guideLayerCallback);
        sendToPcGuideDialog.show();
        // As with the click report, the position is sent one-based.
        CrossDeviceStats.reportGuideShow(this.fromWhere, this.position + 1);
    }
}
