package com.uc.sdk.cms.notify;

import com.uc.sdk.cms.core.CMSResourceManager;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.BaseConfigListener;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.model.bean.CMSDataItem;

/**
 * Holds a {@link MultiDataConfigListener}; its items are parsed as the registered bean type and the
 * data carries the folder of the item's image pack.
 */
public class MultiDataConfigNotifyHolder<T> extends BaseNotifyHolder<CMSMultiData<T>> {
    private final MultiDataConfigListener<T> listener;
    private final Class<T> type;

    public MultiDataConfigNotifyHolder(MultiDataConfigListener<T> listener, Class<T> type) {
        this.listener = listener;
        this.type = type;
    }

    @Override
    public BaseConfigListener getListener() {
        return listener;
    }

    @Override
    protected void deliver(String resCode, CMSDataItem item, boolean fromCache) {
        CMSMultiData<T> data = null;
        if (item != null) {
            data = fill(new CMSMultiData<T>(), item, type);
            data.setImagePackSavePath(CMSResourceManager.getInstance().getResourcePath(resCode, item));
        }
        listener.onMultiDataChanged(resCode, data, fromCache);
    }
}
