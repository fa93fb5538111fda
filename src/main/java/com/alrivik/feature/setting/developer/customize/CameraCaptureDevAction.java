/*
 * Opens the camera capture developer dialog with three save toggles, ids 0 to 2. Their checked
 * states come from SettingFlags keys that default to false and from CameraDevSettings.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.model.SettingFlags;

import java.util.ArrayList;

import appcontext.AppContextHolder;

public final class CameraCaptureDevAction implements devhandler.DebugAction {
    @Override
    public final void execute() {
        final ArrayList<CameraCaptureDevDialog.Item> items = new ArrayList<>();
        items.add(new CameraCaptureDevDialog.Item(0, "保存拍摄原图", SettingFlags.getBoolean("camera_dev_test_save_photo", false)));
        items.add(new CameraCaptureDevDialog.Item(1, "保存算法处理图", CameraDevSettings.isSaveProcessedImage()));
        items.add(new CameraCaptureDevDialog.Item(2, "保存上传图片", SettingFlags.getBoolean("camera_dev_test_save_upload_photo", false)));
        CameraCaptureDevDialog cameraCaptureDevDialog = new CameraCaptureDevDialog(AppContextHolder.getContext(), "保存路径: 存储卡/quarkphoto", false, items);
        cameraCaptureDevDialog.show();
        // The result callback is attached only after show(), once the dialog is already on screen.
        cameraCaptureDevDialog.setResultCallback(new StoreBundle());
    }
}
