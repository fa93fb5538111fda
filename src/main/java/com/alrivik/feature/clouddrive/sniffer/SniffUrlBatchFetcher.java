/*
 * Sends all the share codes in one JSON body to the share detail API on a background thread and
 * turns the returned list into a map from share code to title. A null or empty code list gets an
 * empty map at once, on the calling thread. Otherwise the answer comes later on the UI thread. Any
 * exception during the request or parsing is swallowed, so the callback still runs with whatever
 * entries were collected.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.reporter.impl.PlayResourcePatchHandler;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Looks up the titles of cloud share links found by the sniffer, in one request for all share
 * codes; the callback gets share code to title (empty when nothing was found) on the main thread.
 */
public final class SniffUrlBatchFetcher {
    /**
     * PlayResourcePatchHandler.apiUrl turns this path into the full request address before the
     * post.
     */
    static final String PATH_SHARE_DETAIL = "/1/clouddrive/share/detail";

    private SniffUrlBatchFetcher() {
    }

    public static void fetch(List<String> shareCodes, ValueCallback<Map<String, String>> callback) {
        // Returns without a request; here the callback runs synchronously on the caller's thread,
        // unlike the posted answer below.
        if (shareCodes == null || shareCodes.isEmpty()) {
            if (callback != null) {
                callback.onReceiveValue(new HashMap<>());
            }
            return;
        }
        // The request runs through ThreadManager.execute, so fetch returns before any result
        // exists.
        ThreadManager.execute(() -> {
            Map<String, String> names = new HashMap<>();
            try {
                JSONObject body = new JSONObject();
                JSONArray codes = new JSONArray();
                // Codes go in list order, duplicates included, giving a body such as
                // {"share_codes": [code1, code2]}.
                for (String code : shareCodes) {
                    codes.put(code);
                }
                body.put("share_codes", codes);
                JSONObject data = PlayResourcePatchHandler.post(
                        PlayResourcePatchHandler.apiUrl(PATH_SHARE_DETAIL), body);
                // A null response, or one without a "list" array, leaves the map empty.
                JSONArray list = data != null ? data.optJSONArray("list") : null;
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject share = list.optJSONObject(i);
                        if (share == null) {
                            continue;
                        }
                        String code = share.optString("share_code", "");
                        String title = share.optString("title", "");
                        // Entries without a code or a title are dropped, so a code with no title
                        // is just absent from the map; if the list repeats a code, the later title
                        // wins.
                        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(title)) {
                            names.put(code, title);
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
            // Reached after an exception as well, so the map handed over may be partial or empty.
            if (callback != null) {
                // Posting to the UI thread lets the callback touch views directly.
                ThreadManager.post(ThreadManager.THREAD_UI, () -> callback.onReceiveValue(names));
            }
        });
    }
}
