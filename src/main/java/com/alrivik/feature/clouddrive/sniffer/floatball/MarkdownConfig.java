package com.alrivik.feature.clouddrive.sniffer.floatball;

import cloudfile.CloudFileInfo;

import com.alrivik.feature.clouddrive.saveto.SaveToListener;
import com.alrivik.feature.clouddrive.sniffer.SnifferItem;

/**
 * The result of a manual cloud save of a sniffed item (performSaveAction, style
 * "cloud_save_manual"): it is kept on the item, as checkAndSave's save does, so a saved item is
 * skipped later and a failed one carries the save's error code.
 */
final class MarkdownConfig implements SaveToListener {
    final SnifferItem item;
    final String source;

    MarkdownConfig(SnifferItem item, String source) {
        this.item = item;
        this.source = source;
    }

    @Override
    public void onSaveResult(boolean success, String fid, int errorCode, String message) {
        item.saveRunning = false;
        item.saveEnabled = true;
        item.saveFailed = !success;
        item.errorCode = success ? 0 : errorCode;
        if (success && fid != null) {
            item.fileInfo = new CloudFileInfo(fid, item.title);
        }
    }
}
