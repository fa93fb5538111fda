/*
 * Adapts BaseNotifyHolder to a typed data listener. The base class decides whether an item is new,
 * and then deliver builds a CMSData from it with fill and hands it to the listener together with
 * the cache flag.
 */
package com.uc.sdk.cms.notify;

import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.BaseConfigListener;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.cms.model.bean.CMSDataItem;

/** Holds a {@link DataConfigListener}; its items are parsed as the registered bean type. */
public class DataConfigNotifyHolder<T> extends BaseNotifyHolder<CMSData<T>> {
    private final DataConfigListener<T> listener;
    private final Class<T> type;

    public DataConfigNotifyHolder(DataConfigListener<T> listener, Class<T> type) {
        this.listener = listener;
        this.type = type;
    }

    @Override
    public BaseConfigListener getListener() {
        return listener;
    }

    @Override
    protected void deliver(String resCode, CMSDataItem item, boolean fromCache) {
        // A removed resource code arrives as a null item, so the listener gets null data rather
        // than an empty bucket.
        CMSData<T> data = item == null ? null : fill(new CMSData<T>(), item, type);
        listener.onDataChanged(resCode, data, fromCache);
    }
}
