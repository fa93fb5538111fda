/*
 * Completion callback for pushing the manual blacklist. A zero result stamps the
 * form_data_manual_blacklist_sync time and logs the pushed data; any other result is logged with
 * its error code and message.
 */
package app.telvonex;

import android.webkit.ValueCallback;

import com.uc.base.sync.SyncResult;
import com.alrivik.sync.SyncManager;

import synclog.SyncLogger;

public final class BlacklistPushCallback implements ValueCallback {
  /**
   * The string that was pushed, kept only for the success log.
   */
  public final String blacklistData;

  public BlacklistPushCallback(String value) {
    this.blacklistData = value;
  }

  @Override
  public final void onReceiveValue(Object value) {
    SyncResult result = (SyncResult)value;
    if (result != null && result.getResult() == 0) {
      SyncManager SyncSdkKit = SyncManager.getInstance();
      SyncSdkKit.setLastSyncTime("form_data_manual_blacklist_sync", System.currentTimeMillis());
      SyncLogger.log("FDManualBlacklistSync sync success -> data=" + blacklistData);
    } else {
      // A null result prints "null" for both fields instead of calling its getters.
      SyncLogger.log("FDManualBlacklistSync sync fail -> errCode=" + (result == null ? "null" : result.getResult()) + " errMsg=" + (result == null ? "null" : result.getMessage()));
    }
  }
}
