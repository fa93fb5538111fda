package com.alrivik.feature.setting.developer.customize;

import com.alrivik.model.SettingFlags;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores the checked state of each row of the capture debug dialog: 0 saves the original shots,
 * 1 the algorithm-processed images, 2 the uploaded images.
 */
class StoreBundle implements CameraCaptureDevDialog.ResultCallback {

    @Override
    public void onResult(LinkedHashMap<CameraCaptureDevDialog.Item, Boolean> checkStateMap) {
        for (Map.Entry<CameraCaptureDevDialog.Item, Boolean> entry : checkStateMap.entrySet()) {
            boolean checked = Boolean.TRUE.equals(entry.getValue());
            switch (entry.getKey().code) {
                case 0:
                    SettingFlags.setBoolean("camera_dev_test_save_photo", checked);
                    break;
                case 1:
                    CameraDevSettings.setSaveProcessedImage(checked);
                    break;
                case 2:
                    SettingFlags.setBoolean("camera_dev_test_save_upload_photo", checked);
                    break;
                default:
                    break;
            }
        }
    }
}
