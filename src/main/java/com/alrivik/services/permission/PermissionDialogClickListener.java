package com.alrivik.services.permission;

import android.content.Context;
import android.content.DialogInterface;

import com.alrivik.ui.prodialog.CommonTipsDialog;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

public final class PermissionDialogClickListener implements DialogClickHandler {
    public final String[] permissions;

    public final String entry;

    public final Context context;

    public final DialogInterface.OnClickListener listener;

    public final CommonTipsDialog dialog;

    public PermissionDialogClickListener(String[] permissions, String entry, Context context,
            DialogInterface.OnClickListener listener, CommonTipsDialog dialog) {
        this.permissions = permissions;
        this.entry = entry;
        this.context = context;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget dialogCommandTarget, int i, Object obj) {
        int yesId = DialogCommandTarget.YES_BUTTON_ID;
        String[] permissions = this.permissions;
        String entry = this.entry;
        DialogInterface.OnClickListener listener = this.listener;
        CommonTipsDialog dialog = this.dialog;
        if (i == yesId) {
            String type = PermissionStatHelper.permissionType;
            if (permissions != null && permissions.length > 0) {
                PermissionStatHelper.reportPermissionWindowClick(true, PermissionStatHelper.getPermissionType(permissions), entry, "btn_click");
            }
            PermissionsUtil.openAppSettings(this.context);
            if (listener != null) {
                listener.onClick(dialog, yesId);
            }
        } else {
            int noId = DialogCommandTarget.NO_BUTTON_ID;
            if (i == noId) {
                String type = PermissionStatHelper.permissionType;
                if (permissions != null && permissions.length > 0) {
                    PermissionStatHelper.reportPermissionWindowClick(false, PermissionStatHelper.getPermissionType(permissions), entry, "btn_click");
                }
                if (listener != null) {
                    listener.onClick(dialog, noId);
                }
            }
        }
        return false;
    }
}
