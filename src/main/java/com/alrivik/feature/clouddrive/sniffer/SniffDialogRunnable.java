package com.alrivik.feature.clouddrive.sniffer;

/**
 * Scrolls a sniff dialog that has just been shown to a list position.
 */
public class SniffDialogRunnable implements Runnable {
    private final SniffDialog dialog;
    private final int scrollTo;

    public SniffDialogRunnable(SniffDialog dialog, int scrollTo) {
        this.dialog = dialog;
        this.scrollTo = scrollTo;
    }

    @Override
    public void run() {
        if (dialog != null && dialog.isShowing()) {
            dialog.scrollTo(scrollTo);
        }
    }
}
