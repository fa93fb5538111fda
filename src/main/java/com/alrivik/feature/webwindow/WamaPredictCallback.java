/*
 * Init callback for the prediction engine: once init succeeds, it asks the engine to predict with
 * the presenter's smart-data model and records the outcome under the given task ID. A failure
 * records a failed task with the error text and reports it as a run-error stat. A result records
 * success and stores the result on the presenter, then triggers its exposure handling and score
 * recording, in that order.
 */
package com.alrivik.feature.webwindow;

import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.PredictResultCallback;
import com.alrivik.feature.wama.callback.QuarkDAIError;
import com.alrivik.feature.wama.callback.WAMAResult;
import com.alrivik.feature.wama.callback.WamaInitCallback;

class WamaPredictCallback implements WamaInitCallback {
    final HomeToolBarPresenter presenter;
    final String taskId;

    WamaPredictCallback(HomeToolBarPresenter presenter, String taskId) {
        this.presenter = presenter;
        this.taskId = taskId;
    }

    @Override // com.alrivik.feature.wama.callback.WamaInitCallback
    public void onSuccess() {
        // The model is read from the presenter again inside each callback, so the records use
        // whatever smart data the presenter holds when the prediction finishes.
        WamaEngine.getInstance().predictShowView(HomeToolBarPresenter.getSmartData(this.presenter).model, null, new PredictResultCallback() {

            @Override // com.alrivik.feature.wama.callback.PredictResultCallback
            public void onFail(QuarkDAIError quarkDAIError) {
                WamaTaskRecordHelper.record(HomeToolBarPresenter.getSmartData(WamaPredictCallback.this.presenter).model, WamaPredictCallback.this.taskId, false, 0L, null, quarkDAIError.toString(), false);
                String error = quarkDAIError.toString();
                HomeToolBarPresenter.statWamaError(WamaPredictCallback.this.presenter, "quark_toolbar_run_error", error);
            }

            @Override // com.alrivik.feature.wama.callback.PredictResultCallback
            public void onResult(WAMAResult result) {
                WamaTaskRecordHelper.record(HomeToolBarPresenter.getSmartData(WamaPredictCallback.this.presenter).model, WamaPredictCallback.this.taskId, true, 0L, null, null, false);
                result.toString();
                HomeToolBarPresenter.setWamaResult(WamaPredictCallback.this.presenter, result);
                WamaPredictCallback.this.presenter.onWamaExpose();
                HomeToolBarPresenter.recordWamaScore(WamaPredictCallback.this.presenter, "quark_toolbar_score");
            }
        });
    }

    /**
     * Init errors and start events are ignored, so a failed init never reaches predictShowView.
     */
    @Override // com.alrivik.feature.wama.callback.WamaInitCallback
    public void onError(String str) {
    }

    @Override // com.alrivik.feature.wama.callback.WamaInitCallback
    public void onStart() {
    }
}
