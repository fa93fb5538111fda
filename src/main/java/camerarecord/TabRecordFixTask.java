package camerarecord;

import android.text.TextUtils;
import android.util.Log;

import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider;

import appconfig.AppConfig;

/**
 * Drops a stored "tab=>subTab" record that does not split into exactly two parts, so the camera
 * opens with its default tab from then on instead of reading the broken record again.
 */
public final class TabRecordFixTask implements Runnable {

    private static final String TAG = "TabRecordFixTask";

    private final String[] parts;

    public TabRecordFixTask(String[] parts) {
        this.parts = parts;
    }

    @Override
    public void run() {
        Log.w(TAG, "dropping malformed camera tab record: " + (parts == null ? "null" : TextUtils.join("=>", parts)));
        AppConfig.getInstance().putString(TabStaticConfigProvider.KEY_LOCAL_TAB_RECORD, "");
    }
}
