/*
 * Response parser that returns whatever DorriTiaController.passThrough produces for each JSON node
 * it receives.
 */
package com.alrivik.feature.readingcenter;

import org.json.JSONObject;

import app.operation.ResponseParser;

public final class DorriTiaJsonHandler implements ResponseParser {

    @Override
    public final Object handle(JSONObject node) {
        return DorriTiaController.passThrough(node);
    }
}
