/*
 * Builds and sends a play-url exchange request on the calling thread. Any existing umsId and chid
 * params are stripped, then the stored umsId and a fresh random chid are added. The request is
 * performed, the body is parsed with fastjson into MiniSeriesPlayUrlResponse, and the bean is
 * posted to the callback on the UI thread. setRequest must run first, because requestExchangeUrl
 * rewrites the performer's url in place.
 */
package com.alrivik.feature.solvirex.model.search;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.solvirex.bean.series.MiniSeriesPlayUrlResponse;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import flowrequest.RequestPerformer;

import pelnedor.NullResultAction;

import java.util.UUID;

import solvirex.page.SolviRexLog;

public class ExchangeUrlPerformer extends RequestPerformer {
    private String umsId;
    ExchangeUrlPerformer() {}

    public static void requestExchangeUrl(@NonNull ExchangeUrlPerformer p,
                                          @NonNull ValueCallback<MiniSeriesPlayUrlResponse> callback)
    {
        try {
            // Removing both params before adding them means a performer whose url already carries
            // them ends up with one value each.
            p.url = URLUtil.removeParam(p.url, "umsId");
            p.url = URLUtil.removeParam(p.url, "chid");

            p.url = URLUtil.addParam(p.url, "umsId", p.umsId, true);
            p.url = URLUtil.addParam(p.url, "chid", UUID.randomUUID().toString(), true);
            SolviRexLog.log("RequestExchangeUrlPerformer", "request:" + p.url);
            // request() blocks until the body arrives, which is why QkVFSearchModel always calls
            // this through ThreadManager.execute.
            final String spam = p.request();
            final MiniSeriesPlayUrlResponse bean = JSON.parseObject(spam, MiniSeriesPlayUrlResponse.class);

            ThreadManager.runOnUiThread(() -> callback.onReceiveValue(bean));

        } catch (Exception e) {
            // Any exception, including a JSON parse failure, is reported as a null result on
            // the UI thread.
            ThreadManager.runOnUiThread(new NullResultAction(callback));
        }
    }

    /**
     * Returns this so the setter can be chained.
     */
    public ExchangeUrlPerformer setRequest(String url,String umsId) {
        this.url = url;
        this.umsId = umsId;
        return this;
    }

}
