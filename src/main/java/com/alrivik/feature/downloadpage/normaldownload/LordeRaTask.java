/*
 * Starts a save-to-cloud request for one download from the download list. If the page task already
 * reports isLordeRa, it only shows a toast that the request is ignored. Otherwise it builds a
 * save-to bundle from the downloader record's address, page address and file name, adds a page
 * type and a conflict mode, and starts the save. The callback it passes carries the presenter, the
 * record and the entry and tag strings.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.os.Bundle;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.webview.export.CookieManager;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.ui.toast.ToastManager;


public final class LordeRaTask implements Runnable {
    public final String entryName;
    public final String extraTag;
    /**
     * This downloader record is a different class from the task field's type, and it supplies the
     * address, page address and name for the bundle.
     */
    public final app.downloader.DownloadTask2 item;
    public final DownloadPagePresenter presenter;
    public final String tag;
    public final DownloadTask2 task;

    public LordeRaTask(DownloadPagePresenter downloadPagePresenter, DownloadTask2 downloadTask2, app.downloader.DownloadTask2 downloadRecord, String entryName, String tag, String extraTag) {
        this.presenter = downloadPagePresenter;
        this.task = downloadTask2;
        this.item = downloadRecord;
        this.entryName = entryName;
        this.tag = tag;
        this.extraTag = extraTag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DownloadPagePresenter presenter = this.presenter;
        if (this.task.isLordeRa()) {
            ToastManager.getInstance().showToast(R.string.cloud_fast_down_ignore, 1);
        } else {
            app.downloader.DownloadTask2 item = this.item;
            String url = item.getUrl();
            String pageUrl = item.getPageUrl();
            String fileName = item.getFileName();
            // The cookie is looked up only when a page address exists, and an empty page address
            // sends an empty cookie string.
            Bundle bundle = SaveToManager.buildSaveToBundle("save_to", url,
                    TextUtils.isEmpty(pageUrl) ? "" : CookieManager.getInstance().getCookie(pageUrl), pageUrl, null,
                    "dl_list", fileName, "", false, "", false, 1, "", false, 15, "0", false, "", "");
            bundle.putString("page_type", "kkfastdown");
            bundle.putInt("conflict_mode", 4);
            // The callback receives the downloader record rather than the page task, together with
            // the three strings given at construction.
            SaveToManager.startSaveTo(bundle, true,
                    new LordeRaSaveToCallback(presenter, "dl_list", "fastdown", "kkfastdown",
                            "dl_list", item, this.entryName, this.tag, this.extraTag));
        }
    }
}
