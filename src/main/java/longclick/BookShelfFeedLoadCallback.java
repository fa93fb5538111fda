package longclick;

import android.app.Dialog;
import android.view.View;

/** A tap on the dialog's background (outside its rows) closes the dialog. */
public final class BookShelfFeedLoadCallback implements View.OnClickListener {
    private final Dialog dialog;

    public BookShelfFeedLoadCallback(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
