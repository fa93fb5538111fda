/*
 * Handles the QR dialog's buttons: yes requests a permission with a callback that saves the code
 * if granted, and any button then dismisses the dialog.
 */
package com.alrivik.feature.share.qrcode;

import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.prodialog.DialogClickHandler;
import com.alrivik.ui.prodialog.DialogCommandTarget;

public final class QrcodeDialogClickListener implements DialogClickHandler {
    public final ShareQrcodeDialog dialog;

    public QrcodeDialogClickListener(ShareQrcodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget target, int main, Object extra) {
        if (main == DialogCommandTarget.YES_BUTTON_ID) {
            // The boolean and null arguments go to PermissionsUtil unchanged, with "Share_QrCode"
            // as the tag.
            PermissionsUtil.requestPermission(new ShareQrcodeDialog$1(dialog), true, null, "Share_QrCode");
        }
        dialog.dismiss();
        return false;
    }
}
