/*
 * Holds a page, a download item and a file name, all set once at construction, and serves as a
 * download dialog click listener without adding any behaviour of its own.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import com.alrivik.feature.downloadpage.dialog.DownloadDialogLib;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;

public final class DownloadPageDialogListener implements DownloadDialogLib.DownloadDialogClickListener {
    public final DownloadPage page;
    public final DownloadTask2 item;
    public final String fileName;

    public DownloadPageDialogListener(DownloadPage page, DownloadTask2 item, String fileName) {
        this.page = page;
        this.item = item;
        this.fileName = fileName;
    }
}
