/*
 * Shows the end-of-ad-free dialog for the current book and reports the reach resource as shown. It
 * first writes 0 to the model's per-user end-dialog key. That stops refreshAdFreeState from
 * sending the end event again until a new ad-free period stamps the key.
 */
package com.uc.application.novel.readerbusiness.reach.adfree;

import com.norveza.platform.reach.ReachReceiveData;
import com.uc.application.novel.readerbusiness.reach.adfree.bean.AdFreeTimeEnd;

import app.reach.ReachEventReporter;

import prefs.PrefStore;

import prefs.PreferenceManager2;

class ShowEndAdFreeDialogRunnable implements Runnable {
    final AdFreeTimeModel model;
    final AdFreeTimeEnd endInfo;
    final EndAdFreeReachListener listener;
    final ReachReceiveData data;

    ShowEndAdFreeDialogRunnable(AdFreeTimeModel model, AdFreeTimeEnd endInfo, EndAdFreeReachListener listener, ReachReceiveData data) {
        this.model = model;
        this.endInfo = endInfo;
        this.listener = listener;
        this.data = data;
    }

    @Override
    public void run() {
        //重置上次弹框时间
        PrefStore store = PreferenceManager2.getStore("novel");
        store.putLong(AdFreeTimeModel.getDialogKey(model), 0L);

        EndAdFreeDialog getAdFreeDialog = new EndAdFreeDialog(AdFreeTimeModel.getContext(model), endInfo, AdFreeTimeModel.getReaderData(model).getBook().getSourceBookId(), model);
        // Touching outside does not close the dialog; it closes through its own controls or the
        // auto-dismiss that show starts.
        getAdFreeDialog.setCanceledOnTouchOutside(false);
        getAdFreeDialog.show();
        ReachEventReporter.reportQkResourceShow(listener, data);
        if (AdFreeTimeModel.getHost(model) != null) {
            AdFreeTimeModel.getHost(model).getClass();
        }
    }
}
