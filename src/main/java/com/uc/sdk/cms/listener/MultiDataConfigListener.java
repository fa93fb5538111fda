package com.uc.sdk.cms.listener;

import com.uc.sdk.cms.data.CMSMultiData;

/** Told of the multi-item data of one resource code; {@code fromCache} marks cached data. */
public interface MultiDataConfigListener<T> extends BaseConfigListener {
    void onMultiDataChanged(String resCode, CMSMultiData<T> data, boolean fromCache);
}
