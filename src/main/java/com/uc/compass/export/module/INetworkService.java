package com.uc.compass.export.module;

import java.util.List;
import java.util.Map;

/** Network helpers of the container: preconnecting and prefetching URLs into the HTTP cache. */
public interface INetworkService {
    String getName();

    void addPreconnection(String url);

    void prefetch(String url, String userAgent, Map<String, String> headers);

    void prefetch(String url, String userAgent, Map<String, String> headers, Map<String, String> extraInfo,
            List<String> deepPrefetchPrimitiveKeys, boolean allowRequestWait, int flags);
}
