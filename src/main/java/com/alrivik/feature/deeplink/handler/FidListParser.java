/*
 * Extracts the list of parsed fids from a JSON response body, accepting it only when it holds
 * exactly the expected number of entries.
 */
package com.alrivik.feature.deeplink.handler;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:解析fid
 */
public final class FidListParser {

    @NotNull
    public static final FidListParser INSTANCE = new FidListParser();

    /**
     * Returns null for null or empty input, a missing or non-zero status or errno, a missing data
     * object or parse_fid_list array, or a count mismatch; malformed JSON throws JSONException.
     */
    @Nullable
    public final List<String> parseFidList(@Nullable String json, int expectCount) throws JSONException {
        List<String> fidList = null;
        if (json != null && json.length() != 0) {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.optInt("status", -1) == 0 &&
                    jsonObject.optInt("errno", -1) == 0) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    JSONArray fids = data.optJSONArray("parse_fid_list");
                    if (fids != null) {
                        // A partial result is rejected: expecting 3 fids but receiving 2 yields
                        // null, not a list of 2.
                        if (fids.length() != expectCount) {
                            return null;
                        }
                        int length = fids.length();
                        fidList = new ArrayList<>(length);
                        for (int i = 0; i < length; i++) {
                            String fid = fids.getString(i);
                            fidList.add(fid);
                        }
                    }
                }
            }
        }
        return (List<String>) fidList;
    }
}
