/*
 * Debounced click handler for the catalog's download button. It reports the click with the current
 * book's source id, then asks the view's OfflineDownloadPresenter to start downloading.
 */
package com.uc.application.novel.readerbusiness.ui;

import android.view.View;

import novel.reader.report.DalmeRiaReporter;
import quark.novel.util.DebouncedClickListener;

class CatalogDownloadClickListener extends DebouncedClickListener {
    final CatalogDownloadView owner;

    CatalogDownloadClickListener(CatalogDownloadView catalogDownloadView) {
        this.owner = catalogDownloadView;
    }

    @Override // quark.novel.util.DebouncedClickListener
    public void onDebouncedClick(View view) {
        CatalogDownloadView catalogView = this.owner;
        // The report runs before the download starts and reads getBook() directly, so the
        // controller must have a book loaded when the button is tapped.
        DalmeRiaReporter.reportCatalogDownloadClick(CatalogDownloadView.getReaderContext(catalogView).getBook().getSourceBookId());
        CatalogDownloadView.getDownloadManager(catalogView).startDownload();
    }
}
