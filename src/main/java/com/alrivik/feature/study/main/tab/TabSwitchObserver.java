/*
 * Observes picked-image events for one sub-tab, with the tab id and take-photo decision fixed when
 * the observer is built. The path of each non-null cache entry is checked by
 * BitmapLoader.checkImage. A negative result shows a toast; otherwise the entry and the check
 * result go to handleCapturedImage.
 */
package com.alrivik.feature.study.main.tab;

import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.utils.BitmapLoader;

public final class TabSwitchObserver implements Observer {
    public final BaseShootTabManager owner;
    public final CameraSubTabID subTabId;
    public final boolean useTakePhotoMode;

    public TabSwitchObserver(BaseShootTabManager baseShootTabManager, CameraSubTabID subTabId, boolean useTakePhotoMode) {
        this.owner = baseShootTabManager;
        this.subTabId = subTabId;
        this.useTakePhotoMode = useTakePhotoMode;
    }

    @Override
    public final void onChanged(Object o) {
        // The cast assumes the observed value is a cache entry, and a null value is ignored.
        CacheEntry2.CacheEntry cacheEntry = (CacheEntry2.CacheEntry) o;
        BaseShootTabManager baseShootTabManager = this.owner;
        if (cacheEntry != null) {
            String path = cacheEntry.getPath();
            int checkResult = BitmapLoader.checkImage(path);
            if (checkResult < 0) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.BaseWebResultCameraTabManager_5bfbe2d7), 1);
            } else {
                // The non-negative result becomes sign: for tabs not in the take-photo list, a
                // positive value selects the 700 decode argument in CaptureResultTask and 0
                // selects 3000.
                baseShootTabManager.handleCapturedImage(this.subTabId, this.useTakePhotoMode, cacheEntry, checkResult);
            }
        }
    }
}
