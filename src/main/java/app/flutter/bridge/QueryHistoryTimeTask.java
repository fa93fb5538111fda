/*
 * Looks up the time of the history item that query(uid, 0L, 1) returns first for the current
 * user's uid. It then posts a HistoryTimeResultTask through ThreadManager to send that time to
 * Flutter as lastHistoryTime. When the user has no history, the value sent is 0.
 */
package app.flutter.bridge;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.flutter.plugin.common.CommonDataSourceCallHandler;
import com.ucweb.common.util.thread.ThreadManager;

import historydb.HistoryDao;
import historydb.HistoryItem;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import account.AccountInfo;

public final class QueryHistoryTimeTask implements Runnable {
  public final CommonDataSourceCallHandler handler;
  public final Map params;
  public final MethodChannel.Result result;

  public QueryHistoryTimeTask(CommonDataSourceCallHandler handler, Map params, MethodChannel.Result result) {
    this.handler = handler;
    this.params = params;
    this.result = result;
  }

  @Override
  public final void run() {
    // The getClass() result is not used; the call throws NullPointerException if handler is null.
    handler.getClass();
    AccountInfo accountInfo = AccountManager.getInstance().getUserProfile();
    long count = HistoryDao.getInstance().count(accountInfo.getUid());
    long lastHistoryTime = 0L;
    // The count check keeps get(0) from running on an empty result, and a null first item also
    // leaves the time at 0.
    if (count > 0L) {
        HistoryItem history = (HistoryItem) HistoryDao.getInstance().query(accountInfo.getUid(), 0L, 1).get(0);
        if (history != null) {
            lastHistoryTime = history.time;
        }
    }
    // The time is sent as text; for example, 12345 becomes "12345".
    String lastHistoryTimeText = String.valueOf(lastHistoryTime);
    ThreadManager.post(2, new HistoryTimeResultTask(params, lastHistoryTimeText, result));
  }
}
