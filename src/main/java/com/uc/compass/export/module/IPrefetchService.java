package com.uc.compass.export.module;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Lets the app adjust a data prefetch request before it is sent. */
public interface IPrefetchService {

    /** A prefetch request whose headers and body may be changed. */
    interface IRequest {
        String getUrl();

        void setUrl(String url);

        String getReferer();

        void setReferer(String referer);

        String getBundleName();

        Map<String, String> getHeaders();

        void setHeaders(Map<String, String> headers);

        JSONObject getBody();

        void setBody(JSONObject body);
    }

    String getName();

    void beforePrefetch(IRequest request);
}
