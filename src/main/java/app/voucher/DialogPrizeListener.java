/*
 * Holds the dialog so the prize adapter, by casting to this type, can send row clicks to it.
 */
package app.voucher;

public final class DialogPrizeListener implements VoucherPrizeAdapter.PrizeClickListener {

    public final VoucherReceiveDialog dialog;

    public DialogPrizeListener(VoucherReceiveDialog dialog) {
        this.dialog = dialog;
    }
}
