package com.alrivik.feature.study.main.certificate.taobaoprint;

import com.efs.tracing.k_2;

import java.util.HashMap;
import java.util.Map;

/**
 * What a bind of the shopping account to the print service is traced and reported with: its
 * module and scene, the span it belongs under (if any) and the extra values gathered on the way
 * (such as "app_install" or "bind_h5").
 */
public class BookStatParams {

    public final String module;
    public final String scene;
    /** The span the bind's span goes under; null for a root span. */
    public k_2 parentSpan;
    public final Map<String, String> extras = new HashMap<>();

    public BookStatParams(String module, String scene) {
        this.module = module;
        this.scene = scene;
    }
}
