/*
 * Applies a fetched formDataSetting value. On a zero result it sets the FORMDATA sync switch and
 * stamps the form_data_setting_sync time; otherwise it logs the error. It then sends
 * N_CLOUD_SYNC_FORM_DATA_SETTING_SYNC_FINISH in either case.
 */
package app.telvonex;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.sync.SyncResult;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.sync.SyncManager;
import com.ucweb.common.util.msg.NotificationDef;

import java.util.Map;

import messaging.NotificationCenter;
import synclog.SyncLogger;

public final class FormDataSettingFetchCallback implements ValueCallback {
  /**
   * Sent as 1 or 0 with the finish message.
   */
  public final boolean notifyFinish;

  public FormDataSettingFetchCallback(boolean aBoolean) {
    this.notifyFinish = aBoolean;
  }

  @Override
  public final void onReceiveValue(Object value) {
    SyncResult resultAdapter = (SyncResult)value;
    if (resultAdapter != null && resultAdapter.getResult() == 0) {
      Map<String, String> res = resultAdapter.getData();
      // Only an exact "1" enables the switch; a missing map, a missing key or any other value
      // disables it, e.g. "true" gives false.
      boolean enabled = res != null ? TextUtils.equals((CharSequence)res.get("formDataSetting"), "1") : false;
      SyncSettingManager.getInstance().setEnabled(SyncSettingType.FORMDATA, enabled);
      SyncManager SyncSdkKit = SyncManager.getInstance();
      SyncSdkKit.setLastSyncTime("form_data_setting_sync", System.currentTimeMillis());
      SyncLogger.log("FormDataSettingSync get form data success -> data=" + enabled);
    } else {
      SyncLogger.log("FormDataSettingSync fetch fail -> errCode=" + (resultAdapter != null ? resultAdapter.getResult() : "null") + " errMsg=" + (resultAdapter != null ? resultAdapter.getMessage() : "null"));
    }
    // Runs after both success and failure, so listeners learn that the pull ended either way.
    NotificationCenter.getInstance().sendMessage(NotificationDef.N_CLOUD_SYNC_FORM_DATA_SETTING_SYNC_FINISH, notifyFinish ? 1 : 0);
  }
}
