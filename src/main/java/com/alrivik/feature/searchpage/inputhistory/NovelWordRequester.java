/*
 * Singleton that asks a CMS-configured HTTP endpoint for novel-word records matching history
 * queries and hands the results to InputHistoryPresenter. requestNovelWords seeds a map from items
 * that already hold novel-word info. It then either answers at once with that map, when throttled
 * or on an encoding error, or sends a GET with the queries as a JSON array and merges the server's
 * book_metas records into the map. Throttling compares the time since lastRequestTime, which is
 * persisted in KeyValueStore and stamped when a request is enqueued, against a CMS gap in seconds.
 * Every delivered outcome goes through deliverResult, which runs the presenter callback on the
 * main thread.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.thread.ThreadManager;

import search.inputhistory.HistoryItem;
import search.inputhistory.HistoryRecord;

import fv2.KeyValueStore;

import urlutil.StringCrypto;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class NovelWordRequester {
    /**
     * Each method, and each anonymous callback through its own flag, first defers to this hook
     * when InstrumentAPI supports its id.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Milliseconds of the last enqueued request, restored from storage so throttling carries
     * across instances; 0 means no recorded request and is also the value a future timestamp is
     * reset to.
     */
    private long lastRequestTime = KeyValueStore.getLong("input_novel_last_request_time", 0L);

    private void deliverResult(final RequestCallback requestCallback, final boolean isUpdate, final HashMap<String, HistoryRecord> novelWordMap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, requestCallback, Boolean.valueOf(isUpdate), novelWordMap});
        } else if (ThreadManager.isMainThread()) {
            InputHistoryRefreshCallback inputHistoryRefreshCallback = (InputHistoryRefreshCallback) requestCallback;
            InputHistoryPresenter.handleNovelWordResult(inputHistoryRefreshCallback.presenter, inputHistoryRefreshCallback.list, isUpdate, novelWordMap);
        } else {
            // From any other thread the call is reposted to THREAD_UI and re-enters this method
            // there.
            ThreadManager.post(ThreadManager.THREAD_UI, new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void run() {
                    ISurgeon surgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon2, "1")) {
                        surgeon2.surgeon$dispatch("1", new Object[]{this});
                    } else {
                        deliverResult(requestCallback, isUpdate, novelWordMap);
                    }
                }
            });
        }
    }

    public static NovelWordRequester getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (NovelWordRequester) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return SingletonHolder.get();
    }

    /**
     * Marker type with no methods; deliverResult only works with the InputHistoryRefreshCallback
     * implementation.
     */
    interface RequestCallback {
    }

    /**
     * Holder idiom: the JVM initializes this class, and so the instance, once on first access,
     * without explicit locking.
     */
    private static final class SingletonHolder {
        private static NovelWordRequester instance = new NovelWordRequester();

        static NovelWordRequester get() {
            return instance;
        }
    }

    public void requestNovelWords(final List<HistoryItem> list, final RequestCallback requestCallback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, list, requestCallback});
        } else if (requestCallback == null) {
            InputHistoryLogger.log("requestNovelWord: requestCallback is null");
        } else if (list == null || list.isEmpty()) {
            InputHistoryLogger.log("requestNovelWord: hotWordList is empty");
        } else {
            // Seeded with the novel-word info the items already carry, so every delivery, even on
            // failure, returns what was known before; all queries are sent, novel or not.
            final HashMap<String, HistoryRecord> hashMap = new HashMap<>();
            JSONArray jSONArray = new JSONArray();
            for (HistoryItem historyItem : list) {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("query", (Object) historyItem.getQuery());
                jSONArray.add(jSONObject);
                if (historyItem.isNovelWord()) {
                    hashMap.put(historyItem.getQuery(), historyItem.getNovelWordInfo());
                }
            }
            // The throttle is checked after seeding, so a throttled call still delivers the seeded
            // map, with isUpdate false.
            if (isRequestFrequent()) {
                InputHistoryLogger.log("requestNovelWord: request frequent");
                deliverResult(requestCallback, false, hashMap);
                return;
            }
            String queryArg;
            try {
                String jSONString = jSONArray.toString();
                InputHistoryLogger.log("requestNovelWord: request queryArg is " + jSONString);
                // The JSON array, for example [{"query":"abc"}], is URL-encoded as UTF-8 before
                // being appended as query_list.
                queryArg = URLEncoder.encode(jSONString, "utf-8");
            } catch (Exception e) {
                InputHistoryLogger.log("requestNovelWord: encode request url exception -> " + e.getMessage());
                deliverResult(requestCallback, false, hashMap);
                return;
            }
            String requestUrl = StringCrypto.appendParam(getRequestUrl(), "query_list", queryArg);
            InputHistoryLogger.log("requestNovelWord: start request " + requestUrl);
            Http.get(requestUrl).method("GET").callback(new HttpSimpleCallback() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onResponse(HttpRequest httpRequest, HttpResponse httpResponse) {
                    ISurgeon surgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon2, "2")) {
                        surgeon2.surgeon$dispatch("2", new Object[]{this, httpRequest, httpResponse});
                        return;
                    }
                    int statusCode = httpResponse.statusCode();
                    // A non-200 status or a missing body delivers the seeded map unchanged.
                    if (statusCode != 200) {
                        InputHistoryLogger.log("requestNovelWord: request fail -> statusCode = " + statusCode);
                        deliverResult(requestCallback, false, hashMap);
                        return;
                    }
                    if (httpResponse.responseBody() == null) {
                        InputHistoryLogger.log("requestNovelWord: request fail -> responseBody is null");
                        deliverResult(requestCallback, false, hashMap);
                        return;
                    }
                    try {
                        // Expects data.book_metas in the body; a missing object or array throws,
                        // and on any exception the map, including records already merged, is
                        // delivered with isUpdate false.
                        JSONArray jSONArray2 = JSON.parseObject(httpResponse.string()).getJSONObject("data").getJSONArray("book_metas");
                        boolean isUpdate = false;
                        for (int i = 0; i < jSONArray2.size(); i++) {
                            JSONObject jSONObject2 = jSONArray2.getJSONObject(i);
                            // Empty objects, entries without a query and records whose parseJson
                            // fails are skipped; each accepted record replaces any seeded entry
                            // for the same query and sets isUpdate.
                            if (!jSONObject2.isEmpty()) {
                                String string = jSONObject2.getString("query");
                                if (!TextUtils.isEmpty(string)) {
                                    HistoryRecord historyRecord = new HistoryRecord();
                                    String jSONString2 = jSONObject2.toJSONString();
                                    if (historyRecord.parseJson(jSONString2)) {
                                        hashMap.put(string, historyRecord);
                                        isUpdate = true;
                                        InputHistoryLogger.log("requestNovelWord: request success, novel word info = " + jSONString2);
                                    }
                                }
                            }
                        }
                        InputHistoryLogger.log("requestNovelWord: request end, isUpdate = " + isUpdate);
                        deliverResult(requestCallback, isUpdate, hashMap);
                    } catch (Exception e2) {
                        InputHistoryLogger.log("requestNovelWord: request fail -> " + e2.getMessage());
                        deliverResult(requestCallback, false, hashMap);
                    }
                }

                @Override
                public void onFailure(HttpRequest httpRequest, HttpException httpException) {
                    ISurgeon surgeon2 = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon2, "1")) {
                        surgeon2.surgeon$dispatch("1", new Object[]{this, httpRequest, httpException});
                        return;
                    }
                    InputHistoryLogger.log("requestNovelWord: request fail -> " + (httpException == null ? "" : httpException.getMessage()));
                    deliverResult(requestCallback, false, hashMap);
                }
            }).enqueue();
            // The request time is stamped as soon as the call is enqueued, before any response, so
            // failed requests also start the gap.
            resetRequestTime(System.currentTimeMillis());
        }
    }

    private long getHistoryMatchRequestGap() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return ((Long) surgeon.surgeon$dispatch("3", new Object[]{this})).longValue();
        }
        // CMS override of the gap in seconds, default 600; a value that fails Long.parseLong keeps
        // the default, and a value of 300 means 300,000 ms once isRequestFrequent scales it.
        String paramConfig = CMSService.getInstance().getParamConfig("cms_search_history_match_request_gap", "");
        long gap = 600;
        if (!TextUtils.isEmpty(paramConfig)) {
            try {
                gap = Long.parseLong(paramConfig);
            } catch (Exception e) {
                // falls back to the default gap
            }
        }
        return gap;
    }

    private long getLastRequestTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return ((Long) surgeon.surgeon$dispatch("5", new Object[]{this})).longValue();
        }
        long currentTimeMillis = System.currentTimeMillis();
        long time = this.lastRequestTime;
        // a stored time in the future means the clock was changed
        if (time > currentTimeMillis) {
            // Resetting to 0 also persists it, so the next isRequestFrequent measures from the
            // epoch and allows a request for any realistic gap.
            resetRequestTime(0L);
        }
        return this.lastRequestTime;
    }

    private String getRequestUrl() {
        ISurgeon surgeon = $surgeonFlag;
        // The endpoint comes from CMS key cms_search_novelmatch, with a built-in default URL as
        // fallback.
        return InstrumentAPI.support(surgeon, "2") ? (String) surgeon.surgeon$dispatch("2", new Object[]{this}) : CMSService.getInstance().getParamConfig("cms_search_novelmatch", "https://search.example/api/hotsearch/get");
    }

    private boolean isRequestFrequent() {
        ISurgeon surgeon = $surgeonFlag;
        // Frequent when less than the gap has passed: a last request 120,000 ms ago with a 600 s
        // gap gives 120,000 < 600,000, so the call is throttled.
        return InstrumentAPI.support(surgeon, "6") ? ((Boolean) surgeon.surgeon$dispatch("6", new Object[]{this})).booleanValue() : System.currentTimeMillis() - getLastRequestTime() < getHistoryMatchRequestGap() * 1000;
    }

    private void resetRequestTime(long time) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, Long.valueOf(time)});
            return;
        }
        // Updates memory and storage together so getLastRequestTime and later instances agree.
        this.lastRequestTime = time;
        KeyValueStore.putLong("input_novel_last_request_time", time);
    }

    /**
     * Private so instances come only from SingletonHolder.
     */
    private NovelWordRequester() {
    }
}
