/*
 * Restyles the confirm button of a CloudDownloadDialog each time the theme changes. It picks the
 * SVIP or the blue color key, sets the confirm text color, and installs a background with separate
 * pressed and normal states. It reaches the dialog's state only through CloudDownloadDialog's
 * static accessors.
 */
package lordera.dialog;

import android.graphics.drawable.StateListDrawable;

import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;

import dimens.DimenUtils;

class ButtonThemeListener implements ThemeChangeListener {
    final CloudDownloadDialog dialog;

    ButtonThemeListener(CloudDownloadDialog cloudDownloadDialog) {
        this.dialog = cloudDownloadDialog;
    }

    @Override
    public void onThemeChanged() {
        int backgroundColor = ResourceUtil.getColor(
                CloudDownloadDialog.isSvip(this.dialog) ? "fast_dl_dialog_button_bg_svip"
                        : "fast_dl_dialog_button_blue");
        // The pressed color uses the same key as the normal background at 0.6 alpha, so a press
        // dims the button without changing its hue.
        int pressedColor = ResourceUtil.getColorWithAlpha(
                CloudDownloadDialog.isSvip(this.dialog) ? "fast_dl_dialog_button_bg_svip"
                        : "fast_dl_dialog_button_blue", 0.6f);
        CloudDownloadDialog.getConfirmTextView(this.dialog).setTextColor(CloudDownloadDialog.getConfirmTextColor(this.dialog));
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed state is added before the empty state set because StateListDrawable takes
        // the first matching entry, and an empty set matches every state. In the reverse order the
        // pressed look would never show.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                ResourceUtil.createRoundRectDrawable(
                        DimenUtils.dpToPx(12), DimenUtils.dpToPx(12), DimenUtils.dpToPx(12),
                        DimenUtils.dpToPx(12), pressedColor));
        stateListDrawable.addState(new int[0], ResourceUtil.createRoundRectDrawable(
                DimenUtils.dpToPx(12), DimenUtils.dpToPx(12), DimenUtils.dpToPx(12),
                DimenUtils.dpToPx(12), backgroundColor));
        CloudDownloadDialog.getConfirmButton(this.dialog).setBackground(stateListDrawable);
    }
}
