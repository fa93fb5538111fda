package videoutils;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import app.common.AppRuntime;
import dialog.ModeSwitchDialog;

/**
 * The dialog that asks for the overlay (floating window) permission before the player switches to
 * a floating mode. "Go to settings" opens the system page where the app may be allowed to draw
 * over other apps and tells the listener that the user chose to switch; the other button, or
 * closing the dialog, tells it that the user cancelled.
 */
public final class PermissionDialogHelper {

    private PermissionDialogHelper() {
    }

    /** Shows the dialog; a null content shows the title only, a null listener is told nothing. */
    public static void showDialog(Context context, String title, String content, final ModeSwitchDialog.Listener listener) {
        BaseProDialog dialog = new BaseProDialog(context);
        dialog.addNewRow().addTitle(title);
        if (content != null) {
            dialog.addNewRow().addMessage(content);
        }
        dialog.addNewRow().addYesNoButton(ResourceUtil.getString(R.string.sk_goto_setting),
                ResourceUtil.getString(R.string.system_alert_window_permission_dialog_no_button));
        dialog.setOnClickListener((target, id, data) -> {
            if (id == DialogCommandTarget.YES_BUTTON_ID) {
                // A failure to open the settings page is swallowed; the choice still counts.
                try {
                    AppRuntime.openOverlayPermissionSettings();
                } catch (Exception ignored) {
                }
                if (listener != null) {
                    listener.onSelect();
                }
            } else if (id == DialogCommandTarget.NO_BUTTON_ID) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
            return false;
        });
        dialog.setOnCancelListener(d -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        dialog.show();
    }
}
