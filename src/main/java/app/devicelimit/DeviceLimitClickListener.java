/*
 * Handles both buttons of the device-limit dialog. Every click first dismisses the dialog. The
 * confirm button then logs a click event and opens the device management page, and the cancel
 * button logs a quit event and posts a logout message. Any other button id only dismisses.
 */
package app.devicelimit;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.ucweb.common.util.msg.MessageDef;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.camera.contract.StatTracker;
import messaging.MessageBus;

public final class DeviceLimitClickListener implements ProDialogClickListener {
    public final DeviceLimitDialog dialog;

    public DeviceLimitClickListener(DeviceLimitDialog deviceLimitDialog) {
        this.dialog = deviceLimitDialog;
    }

    @Override // com.alrivik.ui.prodialog.ProDialogClickListener
    public final boolean onDialogClick(ProDialog3 proDialog3, int which, Object extra) {
        // Dismissing must come first because it resets the shared pending state to none.
        // openDeviceManagePage then records device_limit so the dialog can return on resume;
        // swapping the two calls would wipe that record.
        DeviceLimitDialogs.dismissDeviceLimitDialog();
        if (which == ProDialog3.ID_BUTTON_YES) {
            StatTracker.logEvent(StatEvent.ofWithArg("page_clouddrive_home", "device_limit_click", StrUtil.concat4("a2s0k", "homepage", "device_limit", "click"), "clouddrive"));
            DeviceLimitDialogs.openDeviceManagePage(dialog);
        } else if (which == ProDialog3.ID_BUTTON_NO) {
            StatTracker.logEvent(StatEvent.ofWithArg("page_clouddrive_home", "device_limit_quit", StrUtil.concat4("a2s0k", "homepage", "device_limit", "quit"), "clouddrive"));
            MessageBus.getInstance().sendMessage(MessageDef.MSG_LOGOUT_ACCOUNT);
        }
        // True is returned for every button id, including ids neither branch matched.
        return true;
    }
}
