package com.alrivik.feature.wama;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

/**
 * The stat values that describe the state of the on-device model engine and of a module, added to
 * the stats of the features that run models.
 */
public final class WamaModuleStatHelper {

    private static final StatEvent ENGINE_OPEN = StatEvent.ofWithArg("Page_wama_task", "wama_engine_open",
            StrUtil.concat3("wama", "engine", "open"), "wama");

    private WamaModuleStatHelper() {
    }

    /** Whether the engine is usable and has started. */
    public static Map<String, String> getBaseParams() {
        WamaEngine engine = WamaEngine.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("wama_usable", engine.usable() ? "1" : "0");
        params.put("wama_init", engine.initComplete() ? "1" : "0");
        return params;
    }

    /** The base values and the number of modules the engine has. */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = getBaseParams();
        List<String> modules = WamaEngine.getInstance().getAllModules();
        params.put("wama_module_count", String.valueOf(modules == null ? 0 : modules.size()));
        return params;
    }

    /** Adds the name, version and readiness of {@code module} to {@code params}. */
    public static void addModuleParams(Map<String, String> params, String module) {
        if (params == null || module == null) {
            return;
        }
        WamaEngine engine = WamaEngine.getInstance();
        params.put("module", module);
        Map<String, String> info = engine.getModuleInfoBy(module);
        String version = info != null ? info.get("cid") : null;
        params.put("module_version", version != null ? version : "");
        params.put("module_ready", engine.moduleReady(module) ? "1" : "0");
        params.put("module_res_ready", engine.moduleResourceReady(module) ? "1" : "0");
    }

    /** Reports that a feature that runs models was opened, with the engine's state. */
    public static void reportOpen() {
        StatAgent.onEvent(19999, ENGINE_OPEN, getCommonParams());
    }
}
