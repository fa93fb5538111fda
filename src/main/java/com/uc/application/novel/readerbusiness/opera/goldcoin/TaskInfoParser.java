package com.uc.application.novel.readerbusiness.opera.goldcoin;

import org.json.JSONObject;

import app.operation.ResponseParser;

/** Reads the gold coin task info from its operation response: the "data" object, or the whole response without one. */
public final class TaskInfoParser implements ResponseParser {
    @Override
    public final Object parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        return data != null ? data : json;
    }
}
