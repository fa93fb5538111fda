/*
 * Converts an edge-detection AsyncResult into a ProcessResult with points, extras, the current
 * index and error code 0, and turns a failure into a stream error.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.PointF;
import android.util.Pair;

import com.alrivik.base.rxutils.RxCustomException;

import java.util.Map;

import async.AsyncResult;

public final class EdgeDetectResultMapper implements io.reactivex.functions.Function {

    public final int[] indexHolder;

    public EdgeDetectResultMapper(int[] indexHolder) {
        this.indexHolder = indexHolder;
    }

    @Override
    public final Object apply(Object obj) throws RxCustomException {
        AsyncResult asyncResult = (AsyncResult) obj;
        // A failed result throws RxCustomException with code -3, which ends the stream through
        // onError.
        if (!asyncResult.isSuccess()) {
            throw new RxCustomException(-3, "");
        }
        ImageJsApiHandler.ProcessResult processResult = new ImageJsApiHandler.ProcessResult();
        // A success with null data still yields a result, with points and extras left unset.
        if (asyncResult.getData() != null) {
            processResult.points = (PointF[]) ((Pair) asyncResult.getData()).first;
            processResult.extras = (Map) ((Pair) asyncResult.getData()).second;
        }
        // The index is read at mapping time from the caller's shared holder, not at construction.
        processResult.index = this.indexHolder[0];
        processResult.errorCode = 0;
        return processResult;
    }
}
