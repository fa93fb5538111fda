package vouchermodel;

/** A header row of the voucher list, shown above the vouchers of one group. */
public class VoucherTitle {

    private final String title;

    public VoucherTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
