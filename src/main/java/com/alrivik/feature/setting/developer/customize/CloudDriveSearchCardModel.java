package com.alrivik.feature.setting.developer.customize;

import com.alrivik.model.SettingFlags;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores the smart focus mode picked in its dialog (the checked item's code: 0 off, 1 screen
 * center, 2 document center, 3 document center with offset) under camera_smart_focus_mode; with
 * nothing checked the stored mode is cleared.
 */
class CloudDriveSearchCardModel implements CameraCaptureDevDialog.ResultCallback {

    @Override
    public void onResult(LinkedHashMap<CameraCaptureDevDialog.Item, Boolean> checkStateMap) {
        String mode = null;
        for (Map.Entry<CameraCaptureDevDialog.Item, Boolean> entry : checkStateMap.entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                mode = String.valueOf(entry.getKey().code);
                break;
            }
        }
        SettingFlags.setString("camera_smart_focus_mode", mode);
    }
}
