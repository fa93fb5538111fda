package com.alrivik.feature.setting.developer.customize;

import java.util.LinkedHashMap;
import java.util.Map;

import configstore.ConfigStore;

/**
 * Stores the home popup user type picked in the user-type dialog (the checked item's code) under
 * sk_pop_activity_user_type; with nothing checked the stored type is cleared.
 */
class BottomItemClickListener implements CameraCaptureDevDialog.ResultCallback {

    @Override
    public void onResult(LinkedHashMap<CameraCaptureDevDialog.Item, Boolean> checkStateMap) {
        String type = null;
        for (Map.Entry<CameraCaptureDevDialog.Item, Boolean> entry : checkStateMap.entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                type = String.valueOf(entry.getKey().code);
                break;
            }
        }
        ConfigStore.getInstance().putString("sk_pop_activity_user_type", type);
    }
}
