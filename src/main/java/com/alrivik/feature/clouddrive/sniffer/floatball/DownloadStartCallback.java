package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.sniffer.SnifferItem;

/**
 * Told when the download of an item really started (on mobile data only after the user agreed):
 * the item shows as started in the dialog.
 */
final class DownloadStartCallback implements ValueCallback<Boolean> {
    final SniffFloatPagePresenter presenter;
    final SnifferItem item;

    DownloadStartCallback(SniffFloatPagePresenter presenter, SnifferItem item) {
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public void onReceiveValue(Boolean started) {
        if (Boolean.TRUE.equals(started)) {
            item.setDownloadStatus(SnifferItem.SnifferItemDownloadStatus.Start);
            SniffFloatPagePresenter.refreshSniffDialog(presenter);
        }
    }
}
