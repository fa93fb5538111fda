/*
 * When the dialog closes, this calls CountdownTimers.cancelAll, which is the registry where the
 * voucher dialog adds its expiry timer.
 */
package app.voucher;

import android.content.DialogInterface;

public final class VoucherDismissListener implements DialogInterface.OnDismissListener {
    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        novel.member.CountdownTimers.cancelAll();
    }
}
