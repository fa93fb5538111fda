/*
 * Delivers a finished praise response to the callback as success flag, server message and the
 * controller's post id.
 */
package com.norveza.platform.community.quark.post.widget;

import com.norveza.controller.network.data.HttpResult;

public final class NotifyResultTask implements Runnable {

    public final PraiseController model;
    public final PraiseController.PraiseCallback callback;
    public final HttpResult result;

    public NotifyResultTask(PraiseController m, PraiseController.PraiseCallback cb2, HttpResult r) {
        model = m;
        callback = cb2;
        result = r;
    }

    @Override
    public void run() {
        PraiseController m = model;
        PraiseController.PraiseCallback cb2 = callback;
        // Runs before the callback check, so a null controller throws even when there is no
        // callback.
        m.getClass();
        if (cb2 == null) return;
        // The result must be non-null whenever a callback is present.
        HttpResult r = result;
        cb2.onPraiseResult(r.isSuccessStatus(), r.getMessage(), m.getPostId());
    }
}
