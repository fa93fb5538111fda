package com.uc.compass.jsbridge;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/** Builds the small scripts that the container injects around its own page scripts. */
public final class InjectJSHelper {

    /**
     * Makes sure a global compass exists before the script runs. Before the SDK has run it is an
     * array, which the SDK replays through compass.push once it defines the real object.
     */
    private static final String ENSURE_COMPASS = "if(!globalThis.compass){globalThis.compass=[];}";

    private InjectJSHelper() {
    }

    public static String ensureCompassDefined(String script) {
        return ENSURE_COMPASS + (script == null ? "" : script);
    }

    public static void ensureCompassDefined(StringBuilder script) {
        if (script != null) {
            script.insert(0, ENSURE_COMPASS);
        }
    }

    /** Records the document state at the time the scripts run, for the page's own checks. */
    public static String checkDocumentJS() {
        return "globalThis.__compass_document_state__=(typeof document==='undefined')?'none':document.readyState;";
    }

    /**
     * Sets one environment value: into __compass_env__, which the SDK copies when it starts, and
     * into compass.env when the SDK already runs.
     */
    public static String getDefineEnvJS(String key, String value) {
        String k = JSON.toJSONString(key == null ? "" : key);
        String v = JSON.toJSONString(value);
        return "(function(k,v){var e=globalThis.__compass_env__=globalThis.__compass_env__||{};e[k]=v;"
                + "if(globalThis.compass&&compass.env){compass.env[k]=v;}})(" + k + "," + v + ");";
    }

    /** A fresh object for an event detail or a bridge answer. */
    public static JSONObject obtainResponseObject() {
        return new JSONObject();
    }
}
