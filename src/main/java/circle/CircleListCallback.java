/*
 * Adapts a ResultListener to Callback2 for circle-list requests. A null result becomes onFailure
 * and any other result goes to onSuccess.
 */
package circle;

import app.operation.ResultListener;

import com.norveza.platform.community.quark.circle.repository.bean.CircleListResponse;

import repository.RequestCallbacks;

public final class CircleListCallback implements ResultListener {
    public final RequestCallbacks.Callback2 callback;

    public CircleListCallback(RequestCallbacks.Callback2 callback2) {
        this.callback = callback2;
    }

    @Override 
    public final void onResult(Object obj) {
        // The cast throws ClassCastException if the object is not a CircleListResponse; a null
        // passes the cast and takes the failure branch.
        CircleListResponse circleListResponse = (CircleListResponse) obj;
        RequestCallbacks.Callback2 callback2 = this.callback;
        if (circleListResponse == null) {
            callback2.onFailure();
        } else {
            callback2.onSuccess(circleListResponse);
        }
    }
}
