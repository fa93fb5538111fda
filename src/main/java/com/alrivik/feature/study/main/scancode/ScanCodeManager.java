package com.alrivik.feature.study.main.scancode;

/** Looks up a scanned book code: its textbook page is opened (see {@link #CMS_URL_TEMPLATE}). */
public class ScanCodeManager {

    /** The CMS key of the textbook page's address template ("{code}" stands for the code). */
    public static final String CMS_URL_TEMPLATE = "cms_textbook_code_query_url";

    public void startScan(ScanCodeTask task, ScanCodeCallback callback) {
        boolean handled = CodePageOpener.open(task, CMS_URL_TEMPLATE);
        if (callback != null) {
            callback.onScanResult(handled, task);
        }
    }
}
