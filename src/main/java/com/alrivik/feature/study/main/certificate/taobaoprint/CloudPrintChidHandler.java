package com.alrivik.feature.study.main.certificate.taobaoprint;

import cloudprint.CloudPrintManager;
import app.circle.ui.Listener;
import app.circle.ui.SyncTask;

/**
 * Synchronous task that starts the access key request for the source's url and stores the returned
 * key hint under "chid" in the callback's params.
 */
public final class CloudPrintChidHandler implements SyncTask {
    public final DialogDismissTask manager;
    public final CloudPrintManager.Source source;
    public final ABStyleQueryCallback callback;

    public CloudPrintChidHandler(DialogDismissTask dialogDismissTask, CloudPrintManager.Source source, ABStyleQueryCallback aBStyleQueryCallback) {
        this.manager = dialogDismissTask;
        this.source = source;
        this.callback = aBStyleQueryCallback;
    }

    @Override // app.circle.ui.SyncTask
    public final void execute(Listener listener) {
        DialogDismissTask dialogDismissTask = this.manager;
        // fetchAccessKey returns its generated id before the request finishes. "chid" is therefore
        // set at once, while the response reaches CloseAnimationEnd and the emitter later.
        String chid = CloudPrintKeyFetcher.fetchAccessKey(this.source.url, new CloseAnimationEnd(dialogDismissTask, listener));
        this.callback.getParams().put("chid", chid);
    }
}
