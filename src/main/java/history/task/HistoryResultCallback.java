/*
 * Casts the untyped result to HistoryQueryResult and passes it to
 * HistoryController.handleQueryResult; any other object type throws ClassCastException.
 */
package history.task;

import com.alrivik.feature.bookmarkhis.history.HistoryController;
import com.alrivik.feature.bookmarkhis.history.model.HistoryQueryResult;

import resultcallback.ResultCallback;

public final class HistoryResultCallback implements ResultCallback {

    @Override
    public final void result(Object HistoryQueryResult) {
        HistoryController.handleQueryResult((HistoryQueryResult) HistoryQueryResult);
    }

}
