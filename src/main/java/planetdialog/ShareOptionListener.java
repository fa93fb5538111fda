package planetdialog;

import android.app.Dialog;
import android.view.View;

/**
 * Share entry of the planet more menu: closes the menu and reports it as the cancel choice (the more-menu callback shares on cancel).
 */
public class ShareOptionListener implements View.OnClickListener {
    private final ChoiceCallback callback;
    private final Dialog dialog;

    public ShareOptionListener(ChoiceCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        callback.onCancel();
    }
}
