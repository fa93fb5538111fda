package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.os.Bundle;

import cloudfile.CloudFileInfo;

import com.alrivik.feature.clouddrive.saveto.SaveToListener;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.clouddrive.sniffer.SniffDialog;
import com.alrivik.feature.clouddrive.sniffer.SnifferItem;
import com.alrivik.feature.clouddrive.sniffer.SnifferItemGroup;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Handed to CloudParseManager by checkAndSave for both the access and the login-needed path: saves
 * the item's url to the cloud drive (the save itself asks for login when needed). The result is
 * kept on the item: a saved item is left enabled and not failed, so checkAndSave skips it later;
 * a failed one is marked failed with the save's error code, which handleSaveAction reads to pick
 * the purchase panel. Either way a save-all run then moves on to the next item of its group.
 */
final class SaveParseListener implements Runnable, SaveToListener {
    final SniffFloatPagePresenter presenter;
    final boolean autoRun;
    final SnifferItem item;
    final SniffFloatPagePresenter.DeepSniffCallback sniffCallback;
    final String url;

    SaveParseListener(SniffFloatPagePresenter presenter, boolean autoRun, SnifferItem item,
                      SniffFloatPagePresenter.DeepSniffCallback sniffCallback, String url) {
        this.presenter = presenter;
        this.autoRun = autoRun;
        this.item = item;
        this.sniffCallback = sniffCallback;
        this.url = url;
    }

    @Override
    public void run() {
        item.saveRunning = true;
        item.saveEnabled = true;
        item.saveFailed = false;
        // same source checkAndSave passes to the parse step
        String source = item.type == SnifferItem.Type.VIDEO_PAGE ? "kkvideo_video_sniff_strong" : "kkvideo_sniffer";
        Bundle bundle = SaveToManager.buildSaveToBundle("save_to", url, item.cookie, item.pageUrl,
                item.pageUrl, source, item.fileName, item.title, false, 1);
        bundle.putString(SaveToManager.KEY_ENTRY, "video_sniff");
        item.saveToData = bundle;
        SaveToManager.saveToCloud(bundle, true, this);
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
        ThreadManager.post(ThreadManager.THREAD_UI, () -> {
            SniffDialog dialog = SniffFloatPagePresenter.getSniffDialog(presenter);
            if (dialog != null && dialog.isShowing()) {
                dialog.setLoading(false);
            }
            // within a save-all run, go on with the next item of the group
            if (sniffCallback instanceof SniffFloatPagePresenter$3.NextItemCallback) {
                SniffFloatPagePresenter$3 task = ((SniffFloatPagePresenter$3.NextItemCallback) sniffCallback).task;
                SnifferItemGroup group = task.sniffGroup;
                group.index++;
                SniffFloatPagePresenter.postSaveRunnable(task.presenter, group);
            }
        });
    }
}
