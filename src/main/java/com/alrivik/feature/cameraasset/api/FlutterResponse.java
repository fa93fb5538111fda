package com.alrivik.feature.cameraasset.api;

import java.util.HashMap;
import java.util.Map;

/** The answers the camera asset channel gives the flutter side: {"code": 0, "msg": "success", "data": ..}. */
public final class FlutterResponse {

    public static final int CODE_SUCCESS = 0;

    /** The code of a failed answer. */
    public static final int CODE_ERROR = -1;

    private FlutterResponse() {
    }

    public static Map<String, Object> getSucResp(Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", CODE_SUCCESS);
        map.put("msg", "success");
        map.put("data", data);
        return map;
    }

    /** A failed answer: {"code": -1, "msg": msg}. */
    public static Map<String, Object> getError(String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("code", CODE_ERROR);
        map.put("msg", msg);
        return map;
    }
}
