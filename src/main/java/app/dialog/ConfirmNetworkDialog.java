/*
 * Dialog gate for running an action on a non-Wi-Fi network. showMobileDataWarning checks
 * CacheConfig.isWifiOnly and NetworkUtil.isWifi, and on mobile data shows a confirm dialog whose
 * confirm button runs the action through DialogConfirmListener; cancel leaves it unrun. A static
 * weak reference tracks the last dialog shown.
 */
package app.dialog;

import android.content.Context;

import com.alrivik.ui.prodialog.ProDialog2;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;

import java.lang.ref.WeakReference;

import downloadsettings.CacheConfig;

public class ConfirmNetworkDialog extends ProDialog2 {
    /**
     * Weak, so the remembered dialog and its Context can still be collected; get() may then return
     * null.
     */
    private static WeakReference<ConfirmNetworkDialog> sInstance;

    public ConfirmNetworkDialog(Context context, boolean withCheckBox, boolean withCloseIcon) {
        super(context, withCheckBox, withCloseIcon);
    }

    /**
     * Runs the action at once when the Wi-Fi-only download setting is off or on Wi-Fi; otherwise it
     * runs only if the user confirms.
     */
    public static void showMobileDataWarning(Context context, Runnable runnable) {
        if (CacheConfig.isWifiOnly()) {
            int unused = Network.networkType;
            if (!NetworkUtil.isWifi()) {
                // An earlier dialog that is still showing is dismissed first, so repeated calls
                // never stack two of these dialogs.
                WeakReference<ConfirmNetworkDialog> weakReference = sInstance;
                if (weakReference != null) {
                    ConfirmNetworkDialog confirmNetworkDialog = weakReference.get();
                    if (confirmNetworkDialog != null && confirmNetworkDialog.isShowing()) {
                        confirmNetworkDialog.dismiss();
                    }
                    sInstance = null;
                }
                ConfirmNetworkDialog confirmNetworkDialog2 = new ConfirmNetworkDialog(context, false, false);
                confirmNetworkDialog2.setContentText("非Wi-Fi网络, 请确认是否继续");
                confirmNetworkDialog2.setDialogType(1);
                confirmNetworkDialog2.setButtonTexts("继续", "取消");
                confirmNetworkDialog2.setOnClickListener(new DialogConfirmListener(runnable));
                confirmNetworkDialog2.show();
                // Stored after show(); the return skips the direct run below.
                sInstance = new WeakReference<>(confirmNetworkDialog2);
                return;
            }
        }
        runnable.run();
    }
}
