/*
 * Syncs the on/off state of form-data cloud sync as the formDataSetting key, with the value "1" or
 * "0". pullFormDataSetting fetches the value and lets FormDataSettingFetchCallback apply it to
 * SyncSettingManager. pushFormDataSetting reads the local state and uploads it. Both methods do
 * nothing unless an account is logged in and setting sync is enabled.
 */
package app.telvonex;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingManager;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.sync.SyncManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class FormDataSettingSync {

  public static void pullFormDataSetting(boolean notifyFinish) {
    if (AccountManager.getInstance().isLogin() && BookInfoTask.isSettingSyncEnabled()) {
      HashSet<String> keys = new HashSet<>();
      keys.add("formDataSetting");
      SyncManager SyncSdkKit = SyncManager.getInstance();
      // notifyFinish is carried through to the finish notification that the callback sends.
      SyncSdkKit.fetch("quark_pwd", keys, new FormDataSettingFetchCallback(notifyFinish));
    }
  }

  public static void pushFormDataSetting() {
    if (AccountManager.getInstance().isLogin() && BookInfoTask.isSettingSyncEnabled()) {
      Map<String, String> setting = new HashMap<>();
      boolean settingResult = SyncSettingManager.getInstance().isEnabled(SyncSettingType.FORMDATA);
      String value = null;
      if (settingResult) {
        value = "1";
      } else {
        value = "0";
      }
      setting.put("formDataSetting", value);
      SyncManager SyncSdkKit = SyncManager.getInstance();
      // The pushed value goes to the callback only for logging.
      SyncSdkKit.push("quark_pwd", setting, new FormDataSettingPushCallback(value));
    }
  }
}
