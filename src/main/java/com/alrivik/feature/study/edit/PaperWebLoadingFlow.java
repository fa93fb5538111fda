/*
 * Moves a WebLoadingFlow through named states, with each method switching to one state. complete
 * and dismiss reuse the content-drawn and error transitions. waitForAll runs a ready task once the
 * combined future of all page loads completes.
 */
package com.alrivik.feature.study.edit;

import android.annotation.SuppressLint;

import com.google.common.util.concurrent.Futures;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.webloading.WebLoadingFlow;

import java.util.LinkedHashMap;

import executor.ExecutorHolder;

public class PaperWebLoadingFlow extends WebLoadingFlow {

    public void onError() {
        changeState(WebLoadingFlow.State.ERROR);
    }

    public void onStartLoad() {
        changeState(WebLoadingFlow.State.START_LOAD_URL);
    }

    public void onUpdateData() {
        changeState(WebLoadingFlow.State.UPDATE_DATA);
    }

    public void onContentDraw() {
        changeState(WebLoadingFlow.State.WEB_CONTENT_DRAW);
    }

    /** Ends the flow as done: the content is shown. */
    public void complete() {
        onContentDraw();
    }

    /** Ends the flow without content, as a failed load does. */
    public void dismiss() {
        onError();
    }

    @SuppressLint("RestrictedApi")
    void waitForAll(LinkedHashMap<PaperResultPage, com.google.common.util.concurrent.ListenableFuture<Boolean>> futures) {
        // Only the map's values are used. allAsList completes when every future succeeds or as
        // soon as one fails, and an empty map completes at once; the task then runs on the shared
        // executor.
        Futures.allAsList(futures.values()).addListener(new WebLoadingReadyTask(this), ExecutorHolder.getExecutor());
    }

}
