/*
 * Turns a set of Boost prefetch parameters into a single INetworkService.prefetch call when run.
 * It resolves the target URL, gathers the user agent, headers, extra info and the headers to copy
 * from request to response, packs the boolean options into a flags integer, and optionally adds
 * fuzzy-match data to the extra info before issuing the request.
 */
package com.uc.compass.preheat;

import android.text.TextUtils;

import com.uc.compass.export.module.INetworkService;
import com.uc.compass.export.module.IUrlHandler;
import com.uc.compass.export.perf.Boost;
import com.uc.compass.service.ModuleServices;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * prefetch task
 */
public final class PrefetchTask implements Runnable {

    public final PreheatHandler handler;

    public final Boost.IPrefetchParams prefetchParams;

    public PrefetchTask(PreheatHandler handler, Boost.IPrefetchParams prefetchParams) {
        this.handler = handler;
        this.prefetchParams = prefetchParams;
    }

    @Override
    public void run() {
        INetworkService service = ModuleServices.get(INetworkService.class);
        // Without a registered network service the prefetch is skipped with no error.
        if (service == null) {
            return;
        }
        Boost.IPrefetchParams params = this.prefetchParams;
        // A non-empty expanded URL is used directly; otherwise the plain URL goes through
        // IUrlHandler.translateUrl when that service exists, or is used untranslated when it does
        // not. If both are empty, the empty value is still sent.
        String expandedUrl = params.getExpandedUrl();
        if (TextUtils.isEmpty(expandedUrl)) {
            expandedUrl = params.getUrl();
            if (!TextUtils.isEmpty(expandedUrl)) {
                IUrlHandler urlHandler = ModuleServices.get(IUrlHandler.class);
                if (urlHandler != null) {
                    expandedUrl = urlHandler.translateUrl(expandedUrl);
                }
            }
        }
        String userAgent = params.getUserAgent();
        Map<String, String> headers = params.getHeaders();
        Map<String, String> extraInfo = params.getExtraInfo();
        List<String> requestToResponseHeaders = params.getRequestToResponseHeaders();
        // Defaulted to a fresh map so the fuzzy-match step below always has a map to write into.
        if (extraInfo == null) {
            extraInfo = new HashMap<>();
        }
        // bit flags: 1 = deep prefetch, 2 = cookie, 4 = skip deep prefetch header check
        int flags = params.enableDeepPrefetch() ? 1 : 0;
        if (params.enableCookie()) {
            flags |= 2;
        }
        if (params.skipDeepPrefetchHeaderCheck()) {
            flags |= 4;
        }
        if (params.enableFuzzyMatch()) {
            PrefetchHelper.setFuzzyMatchExtraInfo(extraInfo, params.getMatchParams());
        }
        service.prefetch(expandedUrl, userAgent, headers, extraInfo, requestToResponseHeaders, true, flags);
    }
}
