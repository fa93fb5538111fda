/*
 * Broadcasts asset changes to every registered observer, switching to the UI thread first so each
 * onAssetChanged call runs there.
 */
package com.veltatix.editor.common.asset.observer;

import android.database.Observable;

import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.editor.common.asset.bean.AssetInfo;

import assetobserver.AssetObserver;

/**
 * 下载素材类型注册数据检测实现类
 */
public class AssetObservable extends Observable<AssetObserver> {

    /**
     * 通知数据更新
     *
     * @param asset 素材
     */
    public void notifyAssetChanged(AssetInfo asset) {
        ThreadUtils.runOnUiThread(() -> {
            // Walking from the end keeps the loop valid if an observer unregisters itself inside
            // its callback.
            for (int i = mObservers.size() - 1; i >= 0; --i) {
                mObservers.get(i).onAssetChanged(asset);
            }
        });
    }
}
