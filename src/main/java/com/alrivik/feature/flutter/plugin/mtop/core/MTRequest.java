package com.alrivik.feature.flutter.plugin.mtop.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One gateway request as the Flutter mtop channel asks for it: the API name ("url" on the
 * channel), its version ("1.0" unless the caller gives one) and the body parameters, in order.
 */
public class MTRequest {
    private final String api;
    private String apiVersion = "1.0";
    private final Map<String, String> body = new LinkedHashMap<>();

    private MTRequest(String api) {
        this.api = api;
    }

    public static MTRequest create(String api) {
        return new MTRequest(api);
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void addBody(String key, String value) {
        body.put(key, value);
    }

    public String getApi() {
        return api;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public Map<String, String> getBody() {
        return body;
    }
}
