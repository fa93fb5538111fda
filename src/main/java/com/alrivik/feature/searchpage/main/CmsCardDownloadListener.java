/*
 * Listens to a card file download started by SearchUBoxCmsModel and reports only its two end
 * states back to that model.
 */
package com.alrivik.feature.searchpage.main;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.downloader.DownloadListener2;
import app.downloader.DownloadTask2;

public class CmsCardDownloadListener implements DownloadListener2 {
    private static transient ISurgeon $surgeonFlag;
    final SearchUBoxCmsModel owner;

    CmsCardDownloadListener(SearchUBoxCmsModel owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChange(DownloadTask2 task, int state, long done, long all) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, task, state, done, all});
            return;
        }
        // -3: download finished, -1: download failed
        if (state == -1 || state == -3) {
            if (state == -3) {
                SearchUBoxCmsModel.onDownloadComplete(this.owner, task);
            } else {
                SearchUBoxCmsModel.onDownloadFailed(this.owner);
            }
        }
    }
}
