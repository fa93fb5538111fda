/*
 * Completion callback for pushing the form-data setting. A zero result stamps the
 * form_data_setting_sync time and logs the pushed value; any other result, or no result, is logged
 * as a failure.
 */
package app.telvonex;

import android.webkit.ValueCallback;

import com.uc.base.sync.SyncResult;
import com.alrivik.sync.SyncManager;

import synclog.SyncLogger;

public final class FormDataSettingPushCallback implements ValueCallback {
  /**
   * The pushed "1" or "0", kept only for the success log.
   */
  public final String settingData;

  public FormDataSettingPushCallback(String value) {
    this.settingData = value;
  }

  @Override
  public final void onReceiveValue(Object value) {
    SyncResult resultAdapter = (SyncResult)value;
    if (resultAdapter != null && resultAdapter.getResult() == 0) {
      SyncManager SyncSdkKit = SyncManager.getInstance();
      SyncSdkKit.setLastSyncTime("form_data_setting_sync", System.currentTimeMillis());
      SyncLogger.log("FormDataSettingSync sync success -> data=" + settingData);
    } else {
      // A null result is logged on its own, since getResult cannot be called on it.
      if (resultAdapter == null) {
        SyncLogger.log("FormDataSettingSync sync fail -> result=null");
      } else {
        SyncLogger.log("FormDataSettingSync sync fail -> errCode=" + resultAdapter.getResult() + " errMsg=" + resultAdapter.getMessage());
      }
    }
  }
}
