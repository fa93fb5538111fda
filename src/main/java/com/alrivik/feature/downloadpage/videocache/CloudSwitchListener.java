/*
 * Saves the cloud-save setting whenever the window's cloud switch item reports a change, storing
 * the new value as a boolean under the preference key auto_video_save_cloud.
 */
package com.alrivik.feature.downloadpage.videocache;

import com.alrivik.feature.setting.view.item.SettingItemView;
import com.alrivik.feature.setting.view.item.SettingItemView2;

import fv2.PreferenceStore;

class CloudSwitchListener implements SettingItemView.OnValueChangedListener {
    final AutoVideoCacheSettingWindow outerWindow;

    CloudSwitchListener(AutoVideoCacheSettingWindow window) {
        outerWindow = window;
    }

    @Override
    public void onValueChanged(SettingItemView2 itemView, int top, Object newValue) {
        VideoCacheManager.getInstance();
        // Boolean.valueOf on the text gives true only for "true" in any letter case, so any other
        // text, such as "1", stores false.
        boolean needCloudSave = Boolean.valueOf(newValue.toString());
        PreferenceStore.putBoolean("auto_video_save_cloud", needCloudSave);
    }
}
