package com.uc.compass.page.env;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/** Builds the script that gives a new page the current environment values. */
public final class CompassEnvHelper {

    private CompassEnvHelper() {
    }

    /**
     * Merges the current values into __compass_env__ (which the SDK copies into compass.env when
     * it starts) and into compass.env when the SDK already runs.
     */
    public static StringBuilder getInitEnvJS() {
        Map<String, Object> values = CompassEnvCenter.get().snapshot();
        StringBuilder js = new StringBuilder();
        js.append("(function(v){var g=globalThis;var e=g.__compass_env__=g.__compass_env__||{};")
                .append("for(var k in v){e[k]=v[k];if(g.compass&&g.compass.env){g.compass.env[k]=v[k];}}})(")
                .append(JSON.toJSONString(values))
                .append(")");
        return js;
    }
}
