/*
 * Delivers one error to a helper's listener and can also end the helper's current request. run
 * reports only while the helper's reported-error flag is unset and then sets it, so further tasks
 * for the same helper skip the listener until the flag is cleared.
 */
package com.alrivik.feature.study.main.productright;

public final class ProductRightCallbackTask implements Runnable {
    public final CameraProductRightRequestHelper.RightCallback callback;
    public final int errorCode;
    public final String errorMessage;
    public final boolean finishLoading;

    public ProductRightCallbackTask(CameraProductRightRequestHelper.RightCallback callback, int errorCode, String errorMessage, boolean finishLoading) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.finishLoading = finishLoading;
    }

    @Override
    public final void run() {
        CameraProductRightRequestHelper helper = callback.helper;
        if (!CameraProductRightRequestHelper.hasReportedError(helper)) {
            CameraProductRightRequestHelper.getListener(helper).onError(errorCode, errorMessage);
            CameraProductRightRequestHelper.setReportedError(helper, true);
        }

        // Finishing does not depend on the error being reported, so a task whose error was skipped
        // can still end the request.
        if (finishLoading) {
            CameraProductRightRequestHelper.finishRequest(helper);
        }
    }
}
