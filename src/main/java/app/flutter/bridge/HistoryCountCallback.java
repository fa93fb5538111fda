/*
 * Wraps a ResultCallback so that it receives only the item count of a HistoryList as an Integer. A
 * result that is not a HistoryList throws ClassCastException.
 */
package app.flutter.bridge;

import resultcallback.ResultCallback;

import com.alrivik.feature.bookmarkhis.history.model.HistoryList;

public final class HistoryCountCallback implements ResultCallback {
  public final ResultCallback callback;

  public HistoryCountCallback(ResultCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void result(Object obj) {
    Integer integer = ((HistoryList) obj).getItems().size();
    callback.result(integer);
  }
}
