/*
 * Implements a developer action that shows a four-option dialog for the camera smart-focus mode.
 * Each option is marked selected when the SettingFlags string "camera_smart_focus_mode" equals its
 * id written as text. The dialog's result is then handled by CloudDriveSearchCardModel.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;

import com.alrivik.model.SettingFlags;

import java.util.ArrayList;

import appcontext.AppContextHolder;
import devvalue.DebugAction;

public final class CameraFocusModeAction implements DebugAction {
    @Override
    public final void execute() {
        ArrayList<CameraCaptureDevDialog.Item> list = new ArrayList<>();
        // An unset key gives null, and TextUtils.equals(null, "0") is false, so no option is
        // marked; a stored "2" marks only 文档中心.
        list.add(new CameraCaptureDevDialog.Item(0, "关闭", TextUtils.equals(SettingFlags.getString("camera_smart_focus_mode", null), "0")));
        list.add(new CameraCaptureDevDialog.Item(1, "屏幕中心", TextUtils.equals(SettingFlags.getString("camera_smart_focus_mode", null), "1")));
        list.add(new CameraCaptureDevDialog.Item(2, "文档中心", TextUtils.equals(SettingFlags.getString("camera_smart_focus_mode", null), "2")));
        list.add(new CameraCaptureDevDialog.Item(3, "文档中心偏移", TextUtils.equals(SettingFlags.getString("camera_smart_focus_mode", null), "3")));
        CameraCaptureDevDialog dialog = new CameraCaptureDevDialog(AppContextHolder.getContext(), "保存路径: 存储卡/quarkphoto", true, list);
        dialog.show();
        // The result callback is attached only after show, so it must be in place before the user
        // picks an option.
        dialog.setResultCallback(new CloudDriveSearchCardModel());
    }
}
