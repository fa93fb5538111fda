package com.alrivik.feature.setting.developer.customize;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores the home sign-in popup type picked in its dialog (the checked item's code) under
 * sk_dev_check_in_type; with nothing checked the stored type is cleared.
 */
class CheckInTypeSelectListener implements CameraCaptureDevDialog.ResultCallback {

    @Override
    public void onResult(LinkedHashMap<CameraCaptureDevDialog.Item, Boolean> checkStateMap) {
        String type = null;
        for (Map.Entry<CameraCaptureDevDialog.Item, Boolean> entry : checkStateMap.entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                type = String.valueOf(entry.getKey().code);
                break;
            }
        }
        if (type == null) {
            appconfig.AppConfig.getInstance().remove("sk_dev_check_in_type");
        } else {
            appconfig.AppConfig.getInstance().putString("sk_dev_check_in_type", type);
        }
    }
}
