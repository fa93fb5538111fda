/*
 * Click handler that dismisses its VoucherDialog, which in turn runs the dialog's dismiss
 * listener.
 */
package app.vip.voucher;

import android.view.View;

class DialogCloseClickListener implements View.OnClickListener {
    
    final VoucherDialog dialog;

    DialogCloseClickListener(VoucherDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
