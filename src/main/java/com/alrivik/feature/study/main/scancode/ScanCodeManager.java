package com.alrivik.feature.study.main.scancode;

/** Looks up a scanned book code: its textbook page is opened (see {@link #URL_TEMPLATE}). */
public class ScanCodeManager {

    /**
     * The textbook page's address template ("{code}" stands for the code). The tree names neither
     * the address nor a remote key for it, so it stays empty and such codes are not handled.
     */
    public static final String URL_TEMPLATE = "";

    public void startScan(ScanCodeTask task, ScanCodeCallback callback) {
        boolean handled = CodePageOpener.open(task, URL_TEMPLATE);
        if (callback != null) {
            callback.onScanResult(handled, task);
        }
    }
}
