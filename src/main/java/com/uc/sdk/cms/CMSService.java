package com.uc.sdk.cms;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.core.CMSDataManager;
import com.uc.sdk.cms.core.ConfigNotifier;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.BaseConfigListener;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.cms.listener.ParamConfigListener;
import com.uc.sdk.cms.model.bean.CMSDataItem;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The entry point of the CMS: reads parameters and data by resource code from the local cache, and
 * registers listeners that are told when they change. A listener registered with
 * {@code firstNotify} is also given the cached data at once (marked as cached).
 */
public final class CMSService {
    private static final CMSService INSTANCE = new CMSService();

    private CMSService() {
    }

    public static CMSService getInstance() {
        return INSTANCE;
    }

    private static CMSDataManager data() {
        return CMSDataManager.getInstance();
    }

    // ---- reading ----

    /** The parameter's value, or {@code defaultValue} when it is missing or empty. */
    public String getParamConfig(String key, String defaultValue) {
        return data().getStringValue(key, defaultValue);
    }

    public <T> CMSData<T> getDataConfig(String resCode, Class<T> type) {
        return data().getData(resCode, (Class) type);
    }

    public <T> CMSMultiData<T> getMultiDataConfig(String resCode, Class<T> type) {
        return data().getMultiData(resCode, (Class) type, false);
    }

    /** The data bundled with the app for {@code resCode}, ignoring what was fetched. */
    public <T> CMSMultiData<T> getMultiHardcodeDataConfig(String resCode, Class<T> type) {
        return data().getMultiData(resCode, (Class) type, true);
    }

    /** The latest item of {@code resCode} as a JSON object, or null. */
    public String getDataConfigJson(String resCode) {
        return data().getJsonString(resCode);
    }

    /** All cached items of {@code resCode} as a JSON array, or null when there are none. */
    public String getOriginCMSDataJson(String resCode) {
        if (resCode == null || resCode.isEmpty()) {
            return null;
        }
        List<CMSDataItem> items = CMSDataCacheManager.getInstance().getDataItems(resCode);
        if (items == null || items.isEmpty()) {
            return null;
        }
        return JSON.toJSONString(items);
    }

    public CMSDataItem getCMSDataItem(String resCode) {
        return data().getDataItem(resCode);
    }

    // ---- listening ----

    public void addParamConfigListener(String key, boolean firstNotify, ParamConfigListener listener) {
        ConfigNotifier.getInstance().registerParamListener(key, firstNotify, listener);
        if (firstNotify && listener != null) {
            data().asyncCacheValue(key);
        }
    }

    public void addParamConfigListener(String key, ParamConfigListener listener) {
        addParamConfigListener(key, false, listener);
    }

    public <T> void addDataConfigListener(String resCode, Class<T> type, boolean firstNotify,
                                          DataConfigListener<T> listener) {
        ConfigNotifier.getInstance().registerDataListener(resCode, firstNotify, (Class) type, (DataConfigListener) listener);
        if (firstNotify && listener != null) {
            data().asyncCacheItem(resCode);
        }
    }

    public <T> void addDataConfigListener(String resCode, boolean firstNotify, DataConfigListener<T> listener) {
        addDataConfigListener(resCode, (Class<T>) typeOf(listener, DataConfigListener.class), firstNotify, listener);
    }

    public <T> void addDataConfigListener(String resCode, DataConfigListener<T> listener) {
        addDataConfigListener(resCode, false, listener);
    }

    public <T> void addMultiDataConfigListener(String resCode, Class<T> type, boolean firstNotify,
                                               MultiDataConfigListener<T> listener) {
        ConfigNotifier.getInstance().registerMultiDataListener(resCode, firstNotify, (Class) type, (MultiDataConfigListener) listener);
        if (firstNotify && listener != null) {
            data().asyncRefreshItem(resCode);
        }
    }

    public <T> void addMultiDataConfigListener(String resCode, boolean firstNotify, MultiDataConfigListener<T> listener) {
        addMultiDataConfigListener(resCode, (Class<T>) typeOf(listener, MultiDataConfigListener.class), firstNotify, listener);
    }

    public <T> void addMultiDataConfigListener(String resCode, MultiDataConfigListener<T> listener) {
        addMultiDataConfigListener(resCode, false, listener);
    }

    public void removeConfigListener(String resCode, BaseConfigListener listener) {
        if (listener != null) {
            ConfigNotifier.getInstance().unregisterListener(resCode, listener);
        }
    }

    /** Drops every listener of {@code resCode}. */
    public void removeConfigListener(String resCode) {
        ConfigNotifier.getInstance().removeListeners(resCode);
    }

    // ---- updating ----

    /** Asks the server for every resource code now. */
    public void forceCheckUpdateAll(CMSUpdateCallback callback) {
        data().requestUpdate(callback, null, null, null);
    }

    /** Removes every cached item. */
    public void forceClearAllCMSData() {
        CMSDataCacheManager.getInstance().clearAll();
    }

    /**
     * The bean type a listener was declared with (its type argument of {@code iface}), or
     * {@link BaseCMSBizData} when it cannot be read (a lambda or a raw type).
     */
    private static Class<?> typeOf(Object listener, Class<?> iface) {
        for (Class<?> c = listener == null ? null : listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == iface) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    if (arg instanceof Class) {
                        return (Class<?>) arg;
                    }
                    if (arg instanceof ParameterizedType && ((ParameterizedType) arg).getRawType() instanceof Class) {
                        return (Class<?>) ((ParameterizedType) arg).getRawType();
                    }
                }
            }
        }
        return BaseCMSBizData.class;
    }
}
