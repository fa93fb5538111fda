package com.alrivik.feature.study.main.certificate.taobaoprint;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/** Reports how a bind of the shopping account to the print service ended. */
public final class BindReport {

    private static final String PAGE = "page_cert_print";
    private static final String EVENT = "taobao_bind_result";

    private BindReport() {
    }

    /** The result (success, code, message) with the bind's module, scene and extra values. */
    public static void report(boolean success, String code, String message, BookStatParams params) {
        Map<String, String> args = new HashMap<>();
        if (params != null) {
            args.putAll(params.extras);
            args.put("module", params.module);
            args.put("scene", params.scene);
        }
        args.put("success", success ? "1" : "0");
        args.put("code", code);
        args.put("message", message);
        StatAgent.customStat(PAGE, StatAgent.EVENT_CUSTOM, EVENT, null, null, null, args);
    }
}
