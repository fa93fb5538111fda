package com.alrivik.feature.setting.view.window;

import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.ProDialog2;

/**
 * The buttons of the "close this permission" dialog of {@link CollectMsgSettingWindow}: a granted
 * permission can only be taken back in the system settings, so the confirm button opens this
 * app's settings page; every button closes the dialog.
 */
final class AddMorePageData implements DialogClickHandler {
    private final ProDialog2 dialog;
    private final CollectMsgSettingWindow window;

    AddMorePageData(ProDialog2 dialog, CollectMsgSettingWindow window) {
        this.dialog = dialog;
        this.window = window;
    }

    @Override
    public boolean onDialogClick(DialogCommandTarget target, int id, Object data) {
        if (id == DialogCommandTarget.YES_BUTTON_ID) {
            PermissionsUtil.openAppSettings(window.getContext());
        }
        dialog.dismiss();
        return true;
    }
}
