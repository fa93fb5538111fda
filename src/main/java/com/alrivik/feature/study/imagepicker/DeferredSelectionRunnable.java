/*
 * Runnable that, when run, passes its stored JSON payload to the view model's dispatchResult with
 * the flag false, so the call can be posted and run later.
 */
package com.alrivik.feature.study.imagepicker;

import org.json.JSONObject;

public final class DeferredSelectionRunnable implements Runnable {
    public final ImagePickerViewModel owner;
    public final JSONObject payload;

    public DeferredSelectionRunnable(ImagePickerViewModel viewModel, JSONObject data) {
        this.owner = viewModel;
        this.payload = data;
    }

    @Override
    public final void run() {
        this.owner.dispatchResult(this.payload, false);
    }
}
