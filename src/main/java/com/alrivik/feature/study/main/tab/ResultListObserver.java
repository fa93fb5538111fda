/*
 * Observer for result-list changes that, like ImageCacheObserver, starts an upload preconnect when
 * its tab manager should use a session; the list's contents do not affect it.
 */
package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.Observer;

import java.util.List;

import app.upload5.UploadPreconnector;

public final class ResultListObserver implements Observer {
    public final CameraTabManager tabManager;

    public ResultListObserver(CameraTabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public final void onChanged(Object obj) {
        List list = (List) obj;
        if (tabManager.shouldUseSession()) {
            UploadPreconnector.preconnect();
        }
    }
}
