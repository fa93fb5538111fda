package planetdialog;

import android.app.Dialog;
import android.view.View;

/**
 * Home entry of the planet more menu: closes the menu and reports it as the confirm choice (the more-menu callback opens home on confirm).
 */
public class HomeOptionListener implements View.OnClickListener {
    private final ChoiceCallback callback;
    private final Dialog dialog;

    public HomeOptionListener(ChoiceCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        callback.onConfirm();
    }
}
