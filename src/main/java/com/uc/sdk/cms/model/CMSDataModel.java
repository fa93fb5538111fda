package com.uc.sdk.cms.model;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.listener.CMSUpdateCallback;
import com.uc.sdk.cms.listener.DataParserListener;
import com.uc.sdk.cms.listener.DataRequestListener;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.model.net.CMSDataFetcher;
import com.uc.sdk.cms.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cms3.PrefsUtils;
import callback.CMSDataListener;
import callback.CMSRegisterCallback;
import callback.CmsDataRequestListener;
import cmscallback.CMSDataCallback;

/**
 * The CMS client's data: it asks the server for what changed since the last answer and hands the
 * new items to the cache and the listener.
 *
 * <p>A request carries the "sum info" of the last answer, so the server sends only what changed.
 * The answer is a JSON object (or one under "data") whose "sum_info" is kept for the next
 * request, whose "del_res_codes" lists resource codes that no longer have data, and whose other
 * array members are the items of the resource code they are named by.
 */
public class CMSDataModel {
    private static final String PREFS = "cms_pref";
    private static final String KEY_SUM_INFO = "last_updated_suminfo";
    private static final String KEY_NEXT_CHECK = "next_check_update_time";
    private static final String KEY_DELETED = "del_res_codes";
    /** The shortest time between two automatic checks. */
    private static final long MIN_CHECK_INTERVAL_MS = 5 * 60 * 1000L;

    private final CMSDataListener listener;
    private final CMSDataFetcher fetcher = new CMSDataFetcher();
    private final Map<String, String> registeredResCodes = new HashMap<>();
    private CMSRegisterCallback registerCallback;
    private volatile boolean inited;
    private volatile boolean resourceReady;
    private volatile boolean pendingSave;
    private volatile boolean updatePausedForNetwork;
    private volatile long lastCheckTime;
    private volatile String sumInfo = "";

    public CMSDataModel(CMSDataListener listener) {
        this.listener = listener;
    }

    /** Reads the sum info of the last answer; only the first call does anything. */
    public synchronized void ensureInit() {
        if (inited) {
            return;
        }
        inited = true;
        SharedPreferences prefs = PrefsUtils.getPreferences(PREFS);
        if (prefs != null) {
            String stored = prefs.getString(KEY_SUM_INFO, "");
            sumInfo = stored != null ? stored : "";
        }
    }

    /** Called once the cache is loaded; resourceReady says whether resources may be prepared. */
    public void initModel(boolean resourceReady) {
        ensureInit();
        this.resourceReady = resourceReady;
    }

    /** Data arrived before the cache was ready and still has to be written. */
    public boolean hasPendingSave() {
        return pendingSave;
    }

    /** Asks for new data unless it was asked for a short while ago. */
    public void checkUpdate() {
        long now = System.currentTimeMillis();
        if (now - lastCheckTime < MIN_CHECK_INTERVAL_MS) {
            return;
        }
        update(null, null, null, null);
    }

    /** When the app comes back, asks again if the last try found no network. */
    public void resumeUpdate() {
        if (updatePausedForNetwork) {
            update(null, null, null, null);
        }
    }

    public void update(CMSUpdateCallback callback, DataRequestListener requestListener,
                       DataParserListener parserListener, Map<String, String> extras) {
        request(callback, requestListener, parserListener, extras, null);
    }

    /** Asks for the data of one resource code; source says who asked. */
    public void updateWithParams(CMSUpdateCallback callback, DataRequestListener requestListener,
                                 DataParserListener parserListener, String resCode, String source,
                                 Map<String, String> extras) {
        Map<String, String> params = extras != null ? new HashMap<>(extras) : new HashMap<String, String>();
        if (resCode != null && !resCode.isEmpty()) {
            params.put("res_code", resCode);
        }
        if (source != null && !source.isEmpty()) {
            params.put("source", source);
        }
        request(callback, requestListener, parserListener, params, "request_cms_" + resCode);
    }

    public void updateWithMap(CMSUpdateCallback callback, DataRequestListener requestListener,
                              DataParserListener parserListener, Map<String, String> extras) {
        request(callback, requestListener, parserListener, extras, null);
    }

    /** The item of the resource code in use now, read from disk when it is not in memory. */
    public CMSDataItem getItem(String resCode) {
        if (resCode == null || resCode.isEmpty()) {
            return null;
        }
        ensureInit();
        return CMSItemHelper.findBestItem(resCode, CMSDataCacheManager.getInstance().getDataItems(resCode));
    }

    /** The item of the resource code in use now, from memory only. */
    public CMSDataItem getCachedItem(String resCode) {
        if (resCode == null || resCode.isEmpty()) {
            return null;
        }
        return CMSItemHelper.findBestItem(resCode, CMSDataCacheManager.getInstance().getCachedItems(resCode));
    }

    /** The resource codes (with the version the app holds) to ask for with every request. */
    public void setCallbacks(Map<String, String> resCodes, CMSRegisterCallback callback) {
        synchronized (registeredResCodes) {
            if (resCodes != null) {
                registeredResCodes.putAll(resCodes);
            }
        }
        registerCallback = callback;
    }

    public CMSRegisterCallback getRegisterCallback() {
        return registerCallback;
    }

    private void request(final CMSUpdateCallback callback, final DataRequestListener requestListener,
                         final DataParserListener parserListener, Map<String, String> extras, String tag) {
        ensureInit();
        lastCheckTime = System.currentTimeMillis();
        Map<String, String> params = extras != null ? new HashMap<>(extras) : new HashMap<String, String>();
        synchronized (registeredResCodes) {
            if (!registeredResCodes.isEmpty() && !params.containsKey("res_codes")) {
                params.put("res_codes", JSON.toJSONString(registeredResCodes));
            }
        }
        fetcher.fetch(sumInfo, null, tag, params, new CmsDataRequestListener() {
            @Override
            public void onStart() {
                if (requestListener != null) {
                    requestListener.onStart();
                }
            }

            @Override
            public String onSuccess(String data) {
                if (requestListener != null) {
                    requestListener.onResponse(0, "");
                }
                return handleResponse(data, callback, parserListener);
            }

            @Override
            public void onFail(int errorCode, String errMessage) {
                if (requestListener != null) {
                    requestListener.onResponse(errorCode, errMessage);
                }
                if (callback != null) {
                    callback.onFail(String.valueOf(errorCode), errMessage);
                }
            }
        });
        updatePausedForNetwork = fetcher.isNetworkUnavailable();
        if (updatePausedForNetwork && callback != null) {
            callback.onFail("-1", "network not available");
        }
    }

    /** Parses an answer and hands its data on; returns the kinds of data it held, for statistics. */
    String handleResponse(String data, CMSUpdateCallback callback, DataParserListener parserListener) {
        if (parserListener != null) {
            parserListener.onParserStart();
        }
        JSONObject root;
        try {
            root = JSON.parseObject(data);
        } catch (RuntimeException e) {
            Logger.e("CMS response parse error", e);
            if (parserListener != null) {
                parserListener.onParserFinished(-1, "parse error: " + e.getMessage());
            }
            if (callback != null) {
                callback.onFail("-2", "parse error");
            }
            return "";
        }
        if (root == null) {
            if (parserListener != null) {
                parserListener.onParserFinished(-1, "empty response");
            }
            if (callback != null) {
                callback.onFail("-3", "empty response");
            }
            return "";
        }
        JSONObject body = root.getJSONObject("data") != null ? root.getJSONObject("data") : root;

        List<String> types = new ArrayList<>();
        boolean itemsFailed = false;
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            String resCode = entry.getKey();
            if (!(entry.getValue() instanceof JSONArray) || KEY_DELETED.equals(resCode)) {
                continue;
            }
            List<CMSDataItem> items;
            try {
                items = JSON.parseArray(((JSONArray) entry.getValue()).toJSONString(), CMSDataItem.class);
            } catch (RuntimeException e) {
                Logger.e("CMS items parse error: " + resCode, e);
                itemsFailed = true;
                continue;
            }
            items = CMSItemHelper.normalizeItems(items);
            if (items.isEmpty()) {
                continue;
            }
            for (CMSDataItem item : items) {
                if (item.dataType != null && !types.contains(item.dataType)) {
                    types.add(item.dataType);
                }
            }
            if (!resourceReady) {
                pendingSave = true;
            }
            CMSDataCacheManager.getInstance().prepareData(resCode, items, false, new CMSDataCallback() {
                @Override
                public void onDataChanged(String id, List<CMSDataItem> changed) {
                    if (listener != null) {
                        listener.onDataUpdated(id, changed);
                    }
                }
            });
        }

        JSONArray deleted = body.getJSONArray(KEY_DELETED);
        if (deleted != null && !deleted.isEmpty()) {
            List<String> removed = new ArrayList<>();
            for (int i = 0; i < deleted.size(); i++) {
                String code = deleted.getString(i);
                if (code != null && !code.isEmpty()) {
                    CMSDataCacheManager.getInstance().removeCache(code);
                    removed.add(code);
                }
            }
            if (listener != null && !removed.isEmpty()) {
                listener.onResCodesRemoved(removed);
            }
        }

        String newSumInfo = body.getString("sum_info");
        if (newSumInfo != null && !itemsFailed) {
            sumInfo = newSumInfo;
            PrefsUtils.putString(KEY_SUM_INFO, newSumInfo);
        }
        SharedPreferences prefs = PrefsUtils.getPreferences(PREFS);
        if (prefs != null) {
            prefs.edit().putLong(KEY_NEXT_CHECK, System.currentTimeMillis() + MIN_CHECK_INTERVAL_MS).apply();
        }
        if (parserListener != null) {
            parserListener.onParserFinished(0, "");
        }
        if (callback != null) {
            callback.onComplete();
        }
        return android.text.TextUtils.join(",", types);
    }
}
