/*
 * Keeps at most one loading dialog, in a static field, on top of the current top activity.
 * showDialog dismisses any existing dialog first, so each call shows a fresh one. dismissDialog
 * clears the field even when the dialog was not showing.
 */
package app.devicelimit;

import android.annotation.SuppressLint;

import appcontext.ActivityHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SingleDialogHolder {
    @NotNull
    public static final SingleDialogHolder INSTANCE = new SingleDialogHolder();

    @Nullable
    @SuppressLint({"StaticFieldLeak"})
    private static LoadingDialog dialog;

    public final void dismissDialog() {
        LoadingDialog loadingDialog = dialog;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        dialog = null;
    }

    public final void showDialog() {
        dismissDialog();
        // dismissDialog has just set the field to null, so this branch always builds a new dialog
        // for the current top activity.
        LoadingDialog loadingDialog = dialog;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(ActivityHolder.getInstance().getTopActivity());
            dialog = loadingDialog;
        }
        LoadingDialog loadingDialog2 = loadingDialog;
        if (loadingDialog2 != null) {
            loadingDialog2.show();
        }
    }
}
