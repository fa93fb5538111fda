/*
 * Runnable that moves a paper web-loading flow to its DATA_READY state.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.webloading.WebLoadingFlow;

public final class WebLoadingReadyTask implements Runnable {
    public final PaperWebLoadingFlow loadingFlow;

    public WebLoadingReadyTask(PaperWebLoadingFlow paperWebLoadingFlow) {
        this.loadingFlow = paperWebLoadingFlow;
    }

    @Override
    public final void run() {
        // The state changes only when the task runs, not when it is created.
        this.loadingFlow.updateState(WebLoadingFlow.State.DATA_READY);
    }
}
