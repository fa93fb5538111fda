/*
 * Dismiss listener for VoucherDialog that logs the event and cancels every CountdownTimers timer
 * whenever the dialog closes.
 */
package app.vip.voucher;

import android.content.DialogInterface;
import android.util.Log;

import novel.member.CountdownTimers;

class VipCountDownDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.e("VipCountDown", "onDismiss");
        CountdownTimers.cancelAll();
    }
}
