/*
 * Runnable that performs a praise or unpraise request and posts the outcome through the same
 * dispatcher that ran it: a NotifyResultTask carrying the response when the network is connected,
 * otherwise a FailureNotifyTask.
 */
package com.norveza.platform.community.quark.post.widget;

import app.service.api.TrackerService;

import com.norveza.controller.network.data.HttpResult;

public final class ExecutePraiseTask implements Runnable {

    public final PraiseController model;
    public final TrackerService dispatcher;
    public final boolean praise;
    public final PraiseController.PraiseCallback callback;

    public ExecutePraiseTask(PraiseController m, TrackerService d, boolean p, PraiseController.PraiseCallback cb2) {
        model = m;
        dispatcher = d;
        praise = p;
        callback = cb2;
    }

    @Override
    public void run() {
        PraiseController m = model;
        // Throws NullPointerException before any network check if no controller was supplied.
        m.getClass();
        TrackerService d = dispatcher;
        if (d.isNetworkConnected()) {
            // The request runs synchronously inside run(), so this call blocks whichever thread
            // the dispatcher runs the task on.
            HttpResult<Object> r = m.requestPraise(praise);
            d.post(new NotifyResultTask(m, callback, r));
        } else {
            d.post(new FailureNotifyTask(callback));
        }
    }
}
