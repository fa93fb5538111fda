/*
 * Turns a CircleRequestManager.ListRequest into a network-only "CircleSquareList" request with
 * size, nextItemIndex and classId parameters. It runs the request asynchronously through an
 * OperationRegistry workflow, and CircleListCallback reports the outcome. A null body or a
 * categoryId that does not parse as an integer fails at once through callback.onFailure, and no
 * request is sent.
 */
package circle;

import androidx.annotation.Nullable;

import app.operation.Action2;

import com.norveza.platform.community.quark.circle.repository.bean.CircleListResponse;
import com.norveza.platform.operation.core.Request;

import operation2.OperationRegistry;

import repository.RequestCallbacks;

import repository.CircleRequestManager;

public class CircleListRequester implements RequestCallbacks.Loader {

    /**
     * The trailing braces make an anonymous subclass, so CircleListResponse stays in its generic
     * superclass signature.
     */
    public static final Action2<CircleListResponse> TYPE = new Action2<CircleListResponse>("CircleSquareList") {};

    @Override
    public void load(@Nullable Object body, RequestCallbacks.Callback2 callback) {
        // Any other body type throws ClassCastException here; a null passes the cast and is
        // handled below.
        CircleRequestManager.ListRequest params = (CircleRequestManager.ListRequest) body;

        if (params == null) {
            callback.onFailure();
            return;
        }

        // A null offset is sent as an empty string.
        final String nextItemIndex = params.offset == null ? "" : params.offset;
        final String classIdStr = params.categoryId;
        int classId;
        try {
            // "12" yields 12, while "abc" or a null id throws NumberFormatException and ends in
            // onFailure.
            classId = Integer.parseInt(classIdStr);
        } catch (NumberFormatException e) {
            callback.onFailure();
            return;
        }

        Request<CircleListResponse> req = new Request<>(TYPE, false);
        // Network-only, so the response always comes from a network request.
        req.setNetworkOnly(true);
        req.putParam("size", params.pageSize);
        req.putParam("nextItemIndex", nextItemIndex);
        req.putParam("classId", classId);
        OperationRegistry.INSTANCE.createWorkFlow(req).async(new CircleListCallback(callback));
    }
}
