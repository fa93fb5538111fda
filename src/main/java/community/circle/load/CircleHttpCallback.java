/*
 * Turns the HTTP result of the circle list request into the two-way callback. Only a result whose
 * HTTP status and business code both report success, and whose data is non-null, reaches
 * onSuccess. Every other outcome collapses into a bare onFailure that carries no error detail,
 * including a transport exception.
 */
package community.circle.load;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;
import com.norveza.platform.community.quark.circle.repository.bean.CircleListResponse;

import app.network.ResultCallback;
import repository.RequestCallbacks;

class CircleHttpCallback
        extends ResultCallback<CircleListResponse> {

    final RequestCallbacks.Callback2 callback;

    /**
     * Only the downstream callback is kept; the fetcher argument is not stored.
     */
    CircleHttpCallback(CircleListFetcher fetcher, RequestCallbacks.Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(@NonNull HttpException e) {
        callback.onFailure();
    }

    @Override
    public void onSuccess(@NonNull HttpResult<CircleListResponse> result) {
        boolean httpStatusOK = result.isSuccessStatus();
        // The business code is read only after the HTTP status has already passed; the &&
        // short-circuits otherwise.
        boolean httpCodeOK = httpStatusOK && result.isSuccessCode();
        if (httpCodeOK) {
            CircleListResponse response = result.getData();
            if (response != null) {
                callback.onSuccess(response);
            } else {
                callback.onFailure();
            }
        } else {
            // 成功状态，但业务失败码，或失败状态
            callback.onFailure();
        }
    }
}
