/*
 * Shows the GetAdFreeDialog that offers new ad-free time for the current book, with outside
 * touches disabled, then reports the reach resource as shown. The model supplies the context and
 * the reader data, so after release the dialog receives a null context.
 */
package com.uc.application.novel.readerbusiness.reach.adfree;

import com.norveza.platform.reach.ReachReceiveData;
import com.uc.application.novel.readerbusiness.reach.adfree.bean.AdFreeTimeStart;

import app.reach.ReachEventReporter;

class ShowGetAdFreeDialogRunnable implements Runnable {
    final AdFreeTimeModel model;
    final AdFreeTimeStart infoStart;
    final StartAdFreeReachListener listener;
    final ReachReceiveData data;

    ShowGetAdFreeDialogRunnable(AdFreeTimeModel model, AdFreeTimeStart infoStart, StartAdFreeReachListener listener, ReachReceiveData data) {
        this.model = model;
        this.infoStart = infoStart;
        this.listener = listener;
        this.data = data;
    }

    @Override
    public void run() {
        GetAdFreeDialog getAdFreeDialog = new GetAdFreeDialog(AdFreeTimeModel.getContext(model), infoStart, AdFreeTimeModel.getReaderData(model).getBook().getSourceBookId(), model);
        getAdFreeDialog.setCanceledOnTouchOutside(false);
        getAdFreeDialog.show();
        ReachEventReporter.reportQkResourceShow(listener, data);
        if (AdFreeTimeModel.getHost(model) != null) {
            AdFreeTimeModel.getHost(model).getClass();
        }
    }
}
