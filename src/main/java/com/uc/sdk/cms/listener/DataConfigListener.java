package com.uc.sdk.cms.listener;

import com.uc.sdk.cms.data.CMSData;

/** Told of the data of one resource code; {@code fromCache} marks data replayed from the cache. */
public interface DataConfigListener<T> extends BaseConfigListener {
    void onDataChanged(String resCode, CMSData<T> data, boolean fromCache);
}
