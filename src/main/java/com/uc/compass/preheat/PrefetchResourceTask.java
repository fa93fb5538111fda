/*
 * Runnable that prefetches a resource for a prefetch item through IResourceService. It packs the
 * item's URL, referer, headers, body and bundle name into a PrefetchRequest and lets an optional
 * IPrefetchService rewrite that request first. It then sends the possibly rewritten values with
 * the item's max age and the callback. Afterwards it copies the request's final headers, body, URL
 * and referer back into the item. If the send throws, the exception is logged and the item keeps
 * its old values.
 */
package com.uc.compass.preheat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.Log;
import com.uc.compass.export.module.IPrefetchService;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.export.perf.PrefetchResource;
import com.uc.compass.jsbridge.IDataCallback;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.service.ModuleServices;

import java.util.HashMap;

final class PrefetchResourceTask implements Runnable {
    private final DataPrefetch.PrefetchItem item;
    private final HashMap headers;
    private final IResourceService service;
    private final String extra;
    private final IDataCallback callback;

    public PrefetchResourceTask(DataPrefetch.PrefetchItem item, HashMap headers, IResourceService ires, String extra, IDataCallback callback) {
        this.item = item;
        this.headers = headers;
        this.service = ires;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public final void run() {
        IResourceService resourceService = service;
        String info = extra;
        IDataCallback callback = this.callback;
        PrefetchResource prefetchResource = item;
        CommonUtil.getPathUrl(prefetchResource.referer);
        IPrefetchService prefetchService = ModuleServices.get(IPrefetchService.class);
        // Null item data gives a null body, and then bodyJson stays null in the send below.
        DataPrefetch.PrefetchRequest request = new DataPrefetch.PrefetchRequest(prefetchResource.url, prefetchResource.referer, headers,
                prefetchResource.data != null ? new JSONObject(prefetchResource.data) : null, prefetchResource.bundleName);
        if (prefetchService != null) {
            prefetchService.beforePrefetch(request);
        }

        JSON body = request.getBody();
        String bodyJson = null;
        if (body != null) {
            bodyJson = body.toJSONString();
        }

        try {
            // The item's maxAge is narrowed to int for the resource service.
            resourceService.prefetchResource(request.getUrl(), request.getBundleName(), request.getHeaders(), info, bodyJson, (int) prefetchResource.maxAge, callback);
            // The write-back runs only after the send returns normally, so the item records what
            // was actually requested, including any changes beforePrefetch made.
            prefetchResource.headers = request.getHeaders();
            prefetchResource.data = request.getBody();
            prefetchResource.url = request.getUrl();
            prefetchResource.referer = request.getReferer();
            Manifest.ParamsMatch match = prefetchResource.match;
            Manifest.ParamsMatch.toString(match);
        } catch (Exception e) {
            Log.e("DataPrefetch", "prefetch error", e);
        }
    }
}
