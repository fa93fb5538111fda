package shelfcallback;

import com.uc.application.novel.model.usecase.AddShelfUseCase;

/**
 * Hands the Boolean result of an asynchronous shelf add on to an add-to-shelf callback. A null
 * callback makes this a no-op; a null result counts as a failure.
 */
public final class AddShelfCallbackAdapter implements ResultCallback {
    public final AddShelfUseCase.AddShelfCallback callback;

    public AddShelfCallbackAdapter(AddShelfUseCase.AddShelfCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Object result) {
        if (callback != null) {
            callback.onResult(Boolean.TRUE.equals(result));
        }
    }
}
