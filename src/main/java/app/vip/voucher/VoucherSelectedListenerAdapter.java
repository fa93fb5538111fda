/*
 * Holds the owning VoucherDialog so VoucherAdapter's click handler can reach it.
 */
package app.vip.voucher;

class VoucherSelectedListenerAdapter implements VoucherAdapter.OnVoucherSelectedListener {

    final VoucherDialog dialog;

    VoucherSelectedListenerAdapter(VoucherDialog dialog) {
        this.dialog = dialog;
    }
}
