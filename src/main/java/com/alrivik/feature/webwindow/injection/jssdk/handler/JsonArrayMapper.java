/*
 * Mapping step that hands a received JSONArray to CmsConfig.parse with a first argument of 1 and
 * returns the parsed result.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import org.json.JSONArray;

import cms.CmsConfig;
import functions.Function2;

public final class JsonArrayMapper implements Function2 {
    @Override
    public final Object apply(Object obj) {
        return CmsConfig.parse(1, (JSONArray) obj);
    }
}
