/*
 * Reads one CMS multi-data config once and then listens for pushed changes. Both the first read
 * and every later push are applied on the UI thread, where the first business item and the
 * image-pack save path are cached. A subclass hook runs next, and then the queued callbacks are
 * told. Subclasses supply the data class and config key and may override onDataUpdated. Nothing is
 * fetched until load() is called, and only the first call does any work.
 */
package com.alrivik.feature.searchpage.cms;

import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * CMS 下发 data 配置的通用监听模板：
 * - 懒加载拉取 + 监听首个数据
 * - 数据更新回调与待处理回调队列
 */
public abstract class AbstractCmsDataListener<Data extends BaseCMSBizData> implements MultiDataConfigListener<Data> {
    /**
     * Guards load() so the read and the listener registration happen at most once per instance,
     * even when several threads call it at the same time.
     */
    protected final AtomicBoolean requested = new AtomicBoolean(false);
    protected final Class<Data> dataClass;
    protected final String configKey;
    protected Data cachedData;
    protected String savePath;
    protected List<ValueCallback<Data>> pendingCallbacks = new ArrayList<>();

    public AbstractCmsDataListener(Class<Data> dataClass, String configKey) {
        this.dataClass = dataClass;
        this.configKey = configKey;
    }

    public void load() {
        // compareAndSet flips false to true for exactly one caller, and every later call returns
        // here without registering again.
        if (!requested.compareAndSet(false, true)) {
            return;
        }
        loadConfigAndListen();
    }

    @Override
    public void onMultiDataChanged(String configKey, CMSMultiData<Data> cmsMultiData, boolean byPull) {
        // Pushed data goes through the same ThreadManager.runOnUiThread path as the initial fetch.
        ThreadManager.runOnUiThread(() -> applyData(cmsMultiData));
    }

    protected void applyData(CMSMultiData<Data> cmsMultiData) {
        // A null or empty payload leaves the previous cachedData and savePath in place and
        // notifies no one.
        if (cmsMultiData == null || cmsMultiData.getBizDataList() == null || cmsMultiData.getBizDataList().isEmpty()) {
            return;
        }
        // Only the first item of the list is kept, and any further items are ignored.
        cachedData = cmsMultiData.getBizDataList().get(0);
        savePath = cmsMultiData.getImagePackSavePath();
        onDataUpdated();
        // Callbacks stay in the list after they run, so each later successful apply calls all of
        // them again with the newer data.
        notifyPendingCallbacks();
    }

    protected void onDataUpdated() {
    }

    protected void loadConfigAndListen() {
        // The current config is read on the calling thread and applied later on the UI thread. The
        // listener registered right after it then delivers later changes.
        CMSMultiData<Data> data = CMSService.getInstance().getMultiDataConfig(configKey, dataClass);
        ThreadManager.runOnUiThread(() -> applyData(data));
        CMSService.getInstance().addMultiDataConfigListener(configKey, dataClass, false, this);
    }

    protected void notifyPendingCallbacks() {
        for (ValueCallback<Data> callback : pendingCallbacks) {
            // Null entries in the queue are skipped rather than called.
            if (callback == null) {
                continue;
            }
            callback.onReceiveValue(cachedData);
        }
    }
}
