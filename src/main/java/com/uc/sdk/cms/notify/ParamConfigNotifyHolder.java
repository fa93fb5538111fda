package com.uc.sdk.cms.notify;

import com.uc.sdk.cms.listener.BaseConfigListener;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.uc.sdk.cms.model.bean.CMSDataItem;

import com.alibaba.fastjson.JSONObject;

/**
 * Holds a {@link ParamConfigListener}. A parameter's value is the "value" of its item's first
 * entry; a value equal to the one last given is not given again.
 */
public class ParamConfigNotifyHolder extends BaseNotifyHolder<String> {
    public ParamConfigListener listener;
    private String lastValue;

    @Override
    public BaseConfigListener getListener() {
        return listener;
    }

    /** Gives the listener {@code value}, a fresh value of {@code key}. */
    public void notifyParam(String key, String value) {
        boolean fromCache;
        synchronized (this) {
            if (value == null || value.equals(lastValue)) {
                return;
            }
            fromCache = lastValue == null && isFirstNotify();
            lastValue = value;
        }
        if (listener != null) {
            listener.onParamChanged(key, value, fromCache);
        }
    }

    @Override
    protected void deliver(String resCode, CMSDataItem item, boolean fromCache) {
        if (listener == null) {
            return;
        }
        String value = null;
        if (item != null && item.items != null && !item.items.isEmpty()) {
            JSONObject detail = item.items.get(0);
            value = detail == null ? null : detail.getString("value");
        }
        synchronized (this) {
            lastValue = value;
        }
        listener.onParamChanged(resCode, value, fromCache);
    }
}
