/*
 * Handles the result of fetching the manual form-data blacklist. On a zero result it takes the
 * blacklist string and the not-first-fetch flag from the data map, posts both to the listener
 * through ThreadManager.post(2, ...), stamps the blacklist sync time and logs the data. Otherwise
 * it posts a BlacklistCallbackRunnable and logs the error code and message.
 */
package app.telvonex;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.sync.SyncResult;
import com.alrivik.sync.SyncManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import synclog.SyncLogger;

public final class BlacklistFetchCallback implements ValueCallback {
  public final FormDataBlacklistSync.BlacklistLoadListener callback;

  public BlacklistFetchCallback(FormDataBlacklistSync.BlacklistLoadListener callback) {
    this.callback = callback;
  }

  @Override
  public final void onReceiveValue(Object value) {
    SyncResult result = (SyncResult)value;
    FormDataBlacklistSync.BlacklistLoadListener listener1 = this.callback;
    final String cachedblacklist = "";
    if (result != null && result.getResult() == 0) {
      Map<String, String> dataMap = result.getData(); //{"formDataManualBlacklist":formData,"notFirstFetchRemoteManualBlacklist":"1"}
      boolean isFirstSync = true;
      String remoteBlacklist = cachedblacklist;
      if (dataMap != null) {
        remoteBlacklist = dataMap.get("formDataManualBlacklist");
        String firstBlacklistStr = dataMap.get("notFirstFetchRemoteManualBlacklist");
        // isFirstSync stays true unless the flag is exactly "1", so a missing key also counts as a
        // first fetch.
        isFirstSync = !TextUtils.equals(firstBlacklistStr, "1");
      }
      // A missing key, or the literal "null" that pushBlacklist sends for an empty list, becomes
      // the empty string.
      if (remoteBlacklist == null || TextUtils.equals(remoteBlacklist, "null")) {
        remoteBlacklist = cachedblacklist;
      }
      if (listener1 != null) {
        // Both values are copied into locals that are never reassigned, so the lambda can capture
        // them.
        String blacklist = remoteBlacklist;
        boolean isfirst = isFirstSync;
        ThreadManager.post(2, () -> {
          listener1.onBlacklistFetched(blacklist,isfirst);
        });
      }
      // This is the same sync-time key that BlacklistPushCallback writes, so a fetch and a push
      // share one last-sync timestamp.
      SyncManager SyncSdkKit = SyncManager.getInstance();
      SyncSdkKit.setLastSyncTime("form_data_manual_blacklist_sync", System.currentTimeMillis());
      SyncLogger.log("FDManualBlacklistSync get wallpaper data success -> data=" + remoteBlacklist);
    } else {
      // A null result is reported as errCode -1, with a null message.
      int errCode = result != null ? result.getResult() : -1;
      String errMsg = result != null ? result.getMessage() : null;
      if (listener1 != null) {
        // The error message, or an empty string when there is none, goes to the runnable.
        String blacklist = errMsg != null ? errMsg : cachedblacklist;
        ThreadManager.post(2, new BlacklistCallbackRunnable(listener1,errCode,blacklist));
      }
      SyncLogger.log("FDManualBlacklistSync fetch fail -> errCode=" + errCode + " errMsg=" + errMsg);
    }
  }
}
