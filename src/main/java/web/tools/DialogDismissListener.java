/*
 * Click listener that closes the dialog it was given and then reports a privacy click statistic.
 */
package web.tools;

import android.view.View;

import com.alrivik.ui.prodialog.BaseProDialog;

public final class DialogDismissListener implements View.OnClickListener {
    public final BaseProDialog dialog;
    public DialogDismissListener(BaseProDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        PrivacyStat.reportClick();
    }
}
