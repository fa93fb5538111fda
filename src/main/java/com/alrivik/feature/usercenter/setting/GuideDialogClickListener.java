/*
 * Forwards the guide dialog's button clicks to ToolbarMenuSettingDialog.onGuideButtonClick, drops
 * its result and always returns false.
 */
package com.alrivik.feature.usercenter.setting;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class GuideDialogClickListener implements ProDialogClickListener {
    public final ToolbarMenuSettingDialog dialog;

    public GuideDialogClickListener(ToolbarMenuSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 proDialog, int i, Object object) {
        ToolbarMenuSettingDialog.onGuideButtonClick(this.dialog, proDialog, i, object);
        return false;
    }
}
