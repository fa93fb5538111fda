/*
 * Process-wide template store keyed by string, held in one static LinkedHashMap that iterates in
 * insertion order. The getter returns that same map rather than a view or copy, so entries any
 * caller adds or removes are seen by all others.
 */
package com.bririlin.kmp_ai_studio.cameo.cache;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class TemplateCache {
    private static transient ISurgeon $surgeonFlag;
    @NotNull
    private static final Map<String, ASHomeGalbeTixData> templateCache = new LinkedHashMap();

    public static final Map<String, ASHomeGalbeTixData> getTemplateCache() {
        return templateCache;
    }
}
