/*
 * Shows, dismisses and restores the two blocking account dialogs, device limit reached and device
 * taken offline, through static fields. Each dialog gets a click listener that dismisses it and
 * then either opens the device management page or logs out. Opening that page records in
 * currentState which dialog was up, and resumePendingDialog later shows it again. While
 * currentState is anything but none, both show methods do nothing, so resumePendingDialog must
 * clear it before showing.
 */
package app.devicelimit;

import android.content.Context;
import android.text.TextUtils;

import com.alrivik.ui.prodialog.BaseProDialog;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.camera.contract.StatTracker;
import app.request.DeeplinkRouter;
import appcontext.AppContextHolder;

public class DeviceLimitDialogs {
    /**
     * The live device-limit dialog, or null after dismissal; the show method checks it so a second
     * copy is not stacked on a showing one.
     */
    private static DeviceLimitDialog deviceLimitDialog;
    private static DeviceOfflineDialog deviceOfflineDialog;
    /**
     * Pending dialog to restore: none, device_limit or device_offline. Both dialogs share it, so
     * dismissing either one clears a pending restore of the other.
     */
    private static String currentState = "none";

    public static void openDeviceManagePage(BaseProDialog proDialog) {
        // Route arguments for the /clouddrive/device page: flutter_view_mode maps to a nested map
        // holding immerse=true.
        HashMap<String, Object> hashMap = new HashMap<>();
        HashMap<String, Object> hashMap2 = new HashMap<>();
        hashMap2.put("immerse", true);
        hashMap.put("flutter_view_mode", hashMap2);

        String url = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildUrl("flutter", "cloud_disk", "/clouddrive/device", hashMap, false, null);
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).handle(url);

        // Remember which dialog to show again when the user comes back
        if (proDialog instanceof DeviceLimitDialog) {
            currentState = "device_limit";
        } else if (proDialog instanceof DeviceOfflineDialog) {
            currentState = "device_offline";
        } else {
            // Any other dialog type, and null, leaves nothing to restore.
            currentState = "none";
        }
    }

    public static void dismissDeviceLimitDialog() {
        if (deviceLimitDialog != null && deviceLimitDialog.isShowing()) {
            deviceLimitDialog.dismiss();
        }
        // Cleared even if the dialog was already hidden, so the next show builds a fresh instance.
        deviceLimitDialog = null;
        currentState = "none";
    }

    public static void dismissDeviceOfflineDialog() {
        if (deviceOfflineDialog != null && deviceOfflineDialog.isShowing()) {
            deviceOfflineDialog.dismiss();
        }
        deviceOfflineDialog = null;
        currentState = "none";
    }

    public static void resumePendingDialog() {
        // The state is read, then reset before showing, because both show methods return early
        // unless it is none. For example, with device_limit pending, showDeviceLimitDialog would
        // otherwise return at once and nothing would appear.
        String state = currentState;
        currentState = "none";

        if (TextUtils.equals(state, "device_limit")) {
            showDeviceLimitDialog();
        } else if (TextUtils.equals(state, "device_offline")) {
            showDeviceOfflineDialog();
        }
    }

    public static void showDeviceLimitDialog() {
        // A pending restore blocks new dialogs of either kind until resumePendingDialog or a
        // dismiss clears it.
        if (!TextUtils.equals(currentState, "none")) {
            return;
        }
        if (deviceLimitDialog != null && deviceLimitDialog.isShowing()) {
            return;
        }

        Context context = AppContextHolder.getContext();
        // With no application context nothing is shown or logged.
        if (context != null) {
            DeviceLimitDialog dialog = new DeviceLimitDialog(context, false, false);
            // Back press and outside touches cannot close it, so the user must choose between
            // managing devices and logging out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleText("该账号登录设备已达上限");
            dialog.setContentText("需要对已登录的设备进行管理，才能继续使用");
            dialog.setButtonTexts("管理设备", "退出登录");

            // The popup exposure is logged only on this path, just before show, so guarded-out
            // calls log nothing.
            StatTracker.logPage(StatEvent.ofWithArg(
                    "page_clouddrive_home",
                    "device_limit_popup",
                    StrUtil.concat4("a2s0k", "homepage", "device_limit", "popup"),
                    "clouddrive"
            ));

            dialog.setOnClickListener(new DeviceLimitClickListener(dialog));
            // Stored before show so the listener's dismiss call and the isShowing guard find this
            // exact instance.
            deviceLimitDialog = dialog;
            dialog.show();
        }
    }

    public static void showDeviceOfflineDialog() {
        // Same two guards as showDeviceLimitDialog, the second checked against the offline dialog.
        if (!TextUtils.equals(currentState, "none")) {
            return;
        }
        if (deviceOfflineDialog != null && deviceOfflineDialog.isShowing()) {
            return;
        }

        Context context = AppContextHolder.getContext();
        if (context != null) {
            DeviceOfflineDialog dialog = new DeviceOfflineDialog(context, false, false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitleText("该设备已下线");
            dialog.setContentText("您的账号已在多个设备上登录，此设备已被下线");
            dialog.setButtonTexts("查看设备", "退出登录");

            StatTracker.logPage(StatEvent.ofWithArg(
                    "page_clouddrive_home",
                    "device_limit_quit_popup",
                    StrUtil.concat4("a2s0k", "homepage", "device_limit_quit", "popup"),
                    "clouddrive"
            ));

            dialog.setOnClickListener(new DeviceOfflineClickListener(dialog));
            deviceOfflineDialog = dialog;
            dialog.show();
        }
    }
}
