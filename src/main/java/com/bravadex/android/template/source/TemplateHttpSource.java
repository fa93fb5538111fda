/*
 * Sends HTTP requests with caching enabled, using parameters from the caller and reading the
 * response as a plain Object. The two methods differ only in whether NetworkUtils builds the
 * request from urlPaths as a route or as a path.
 */
package com.bravadex.android.template.source;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.request.HttpRequest2;

import nw.NetworkUtils;

import java.util.Map;

public class TemplateHttpSource {

    /**
     * Not assigned in this class, so it must hold the request's path segments before either
     * request method is called.
     */
    protected String[] urlPaths;

    public HttpResult<Object> requestByRoute(Map<String, String> params) {
        HttpRequest2 request = NetworkUtils.buildRouteRequest(urlPaths);
        request.setParams(params);
        request.setCacheEnabled(true);
        return request.execute(Object.class);
    }

    public HttpResult<Object> requestByPath(Map<String, String> params) {
        HttpRequest2 request = NetworkUtils.buildPathRequest(urlPaths);
        request.setParams(params);
        request.setCacheEnabled(true);
        return request.execute(Object.class);
    }
}
