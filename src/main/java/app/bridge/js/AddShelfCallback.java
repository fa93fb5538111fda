/*
 * Adapts the add-to-shelf use case result to an ActionCallback: the boolean status is passed on
 * with a null payload, and a null callback is skipped.
 */
package app.bridge.js;

import com.uc.application.novel.model.usecase.AddShelfUseCase;

import bookshelf.ActionCallback;

public class AddShelfCallback implements AddShelfUseCase.AddShelfCallback {
    final ActionCallback callback;

    AddShelfCallback(ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean status) {
        if (callback != null) {
            callback.onResult(status, null);
        }
    }
}
