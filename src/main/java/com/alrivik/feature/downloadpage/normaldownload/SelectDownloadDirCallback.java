/*
 * Opens the download directory manager when the callback receives true, after logging a
 * select_download_dir event.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;

import messaging.MessageBus;

class SelectDownloadDirCallback implements ValueCallback<Boolean> {
    final DownloadPagePresenter presenter;

    SelectDownloadDirCallback(final DownloadPagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onReceiveValue(Boolean aBoolean) {
        // A false result does nothing; the event is logged with IMPORTANT priority before
        // MSG_DIR_MANAGER_SHOW is sent.
        if (aBoolean) {
            HashMap<String, String> map = StatAgent.buildParams();
            StatAgent.onCustomEvent(StatDef.Priority.IMPORTANT, "download", "select_download_dir", map);
            MessageBus.getInstance().send(MessageDef.MSG_DIR_MANAGER_SHOW);
        }
    }
}
