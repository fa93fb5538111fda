/*
 * Opens a dialog for the home-page check-in type with option ids 0, 1 and 2, pre-selecting the one
 * whose string form matches the stored "sk_dev_check_in_type". The chosen item is handled by
 * CheckInTypeSelectListener.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;

import java.util.ArrayList;

import appcontext.AppContextHolder;
import devapi.DebugAction;
import appsettings.SettingStore;

public final class SignInTypeDialogAction implements DebugAction {
    @Override
    public final void execute() {
        ArrayList<CameraCaptureDevDialog.Item> options = new ArrayList<>();
        String defaultType = String.valueOf(0);
        // The comparison is on strings, so a stored "1" marks only the second option. An unset key
        // reads as null and leaves all three unselected.
        boolean isDefaultSelected = TextUtils.equals(SettingStore.getInstance().getString("sk_dev_check_in_type", null), defaultType);
        options.add(new CameraCaptureDevDialog.Item(0, "默认逻辑", isDefaultSelected));
        String dialogType = String.valueOf(1);
        boolean isDialogSelected = TextUtils.equals(SettingStore.getInstance().getString("sk_dev_check_in_type", null), dialogType);
        options.add(new CameraCaptureDevDialog.Item(1, "签到弹窗", isDialogSelected));
        String toastType = String.valueOf(2);
        boolean isToastSelected = TextUtils.equals(SettingStore.getInstance().getString("sk_dev_check_in_type", null), toastType);
        options.add(new CameraCaptureDevDialog.Item(2, "toast提醒", isToastSelected));
        CameraCaptureDevDialog cameraCaptureDevDialog = new CameraCaptureDevDialog(AppContextHolder.getContext(), "首页签到弹窗类型", true, options);
        cameraCaptureDevDialog.show();
        cameraCaptureDevDialog.setResultCallback(new CheckInTypeSelectListener());
    }
}
