package com.uc.compass.export.module;

import com.alibaba.fastjson.JSON;
import com.uc.compass.jsbridge.IDataCallback;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Sends MTop (gateway API) requests for pages and prefetches. */
public interface IMTopService {

    /** The answer of an MTop request: the response body and any headers added on the way. */
    class Response {
        public Serializable response;
        public Map<String, List<String>> additionalHeaders;
    }

    /** Keys that identify the same MTop request, so a prefetched answer can serve a later call. */
    final class MTopHelper {
        private MTopHelper() {
        }

        /** api, version and data of the request; data is compared with its keys sorted. */
        public static String getMTopKey(Map params) {
            if (params == null) {
                return null;
            }
            Object data = params.get("data");
            Object sorted = data instanceof Map ? new TreeMap<Object, Object>((Map<?, ?>) data) : data;
            return String.valueOf(params.get("api")) + "|" + String.valueOf(params.get("v")) + "|"
                    + (sorted == null ? "" : JSON.toJSONString(sorted));
        }
    }

    /** Sends the request (api, v, data ...); the answer is a {@link Response}. */
    void requestMTop(Map params, IDataCallback callback);
}
