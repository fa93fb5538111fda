/*
 * Handles the device-offline dialog's buttons the same way as the device-limit listener, with its
 * own event names. Each click dismisses the offline dialog. The confirm button logs a click and
 * opens device management, which records device_offline for restoring, and the cancel button logs
 * a quit event and requests logout.
 */
package app.devicelimit;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.ucweb.common.util.msg.MessageDef;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.camera.contract.StatTracker;
import messaging.MessageBus;

public final class DeviceOfflineClickListener implements ProDialogClickListener {
    public final DeviceOfflineDialog dialog;

    public DeviceOfflineClickListener(DeviceOfflineDialog deviceOfflineDialog) {
        this.dialog = deviceOfflineDialog;
    }

    @Override
    public final boolean onDialogClick(ProDialog3 proDialog3, int which, Object extra) {
        // Must come before openDeviceManagePage, because dismissing resets the pending state that
        // call sets.
        DeviceLimitDialogs.dismissDeviceOfflineDialog();
        if (which == ProDialog3.ID_BUTTON_YES) {
            StatTracker.logEvent(StatEvent.ofWithArg("page_clouddrive_home", "device_limit_quit_click", StrUtil.concat4("a2s0k", "homepage", "device_limit_quit", "click"), "clouddrive"));
            DeviceLimitDialogs.openDeviceManagePage(dialog);
        } else if (which == ProDialog3.ID_BUTTON_NO) {
            StatTracker.logEvent(StatEvent.ofWithArg("page_clouddrive_home", "device_limit_quit_quit", StrUtil.concat4("a2s0k", "homepage", "device_limit_quit", "quit"), "clouddrive"));
            MessageBus.getInstance().sendMessage(MessageDef.MSG_LOGOUT_ACCOUNT);
        }
        return true;
    }
}
