package guidedialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

/**
 * The guide that offers to make this app the default opener of a file type: "去设置" starts the
 * system setting, "直接打开" opens the file here, and leaving the dialog otherwise (back key,
 * outside tap) runs the cancel action.
 */
public final class DefaultOpenGuideDialog {
    private DefaultOpenGuideDialog() {
    }

    /**
     * Builds and shows the guide on {@code activity}; returns it so the caller can add its own
     * dismiss listener and check that it is showing.
     *
     * @param icon optional icon shown with the title; null for none
     */
    public static Dialog show(Activity activity, String title, String subtitle, Drawable icon,
                              Runnable onSetDefault, Runnable onOpenDirectly, Runnable onCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(subtitle)
                .setPositiveButton("去设置", (dialog, which) -> {
                    if (onSetDefault != null) {
                        onSetDefault.run();
                    }
                })
                .setNegativeButton("直接打开", (dialog, which) -> {
                    if (onOpenDirectly != null) {
                        onOpenDirectly.run();
                    }
                })
                .setOnCancelListener((DialogInterface dialog) -> {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                });
        if (icon != null) {
            builder.setIcon(icon);
        }
        AlertDialog dialog = builder.create();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            dialog.show();
        }
        return dialog;
    }
}
