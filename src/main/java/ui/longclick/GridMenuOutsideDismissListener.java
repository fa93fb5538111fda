package ui.longclick;

import android.app.Dialog;
import android.view.View;

/**
 * Set on the grid menu's root: a tap that reaches the root, outside any cell or button, closes the
 * menu.
 */
public final class GridMenuOutsideDismissListener implements View.OnClickListener {
    private final Dialog dialog;

    public GridMenuOutsideDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
