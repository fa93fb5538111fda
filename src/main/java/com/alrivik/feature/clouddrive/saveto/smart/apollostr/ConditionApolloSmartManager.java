package com.alrivik.feature.clouddrive.saveto.smart.apollostr;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.video.player.PlayerCallBackData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;


/**
 * Player settings (an apollo string) chosen by condition: the CMS lists rules by site host, each
 * with the setting string and the reasons it was chosen for. A play on a matching host gets the
 * rule's record; URLs the user opened from the sniffer are marked so their rules apply to them.
 * The values for which the tree names no remote key stay at their defaults.
 */
public class ConditionApolloSmartManager {
    private static final int MAX_APPLIED = 50;

    private static final ConditionApolloSmartManager INSTANCE = new ConditionApolloSmartManager();

    /** The rule chosen for one play. */
    public static class Record {
        /** Whether the rule holds a setting to apply. */
        public boolean valid;
        private final String host;
        private final String apolloStr;
        private final Map<String, String> reasons;

        public Record(String host, String apolloStr, Map<String, String> reasons) {
            this.host = host;
            this.apolloStr = apolloStr;
            this.reasons = reasons != null ? reasons : new HashMap<>();
            this.valid = !TextUtils.isEmpty(apolloStr);
        }

        public String getHost() {
            return host;
        }

        public String getApolloStr() {
            return apolloStr;
        }

        /** The reason of the rule under a key (e.g. "edge_cmp_conf_reason"), or null. */
        public String getReason(String key) {
            return reasons.get(key);
        }
    }

    private volatile List<JSONObject> rules = Collections.emptyList();
    private volatile String loadedText;
    private final Set<String> markedUrls = ConcurrentHashMap.newKeySet();
    private final LinkedHashMap<String, Record> applied = new LinkedHashMap<>();

    public static ConditionApolloSmartManager getInstance() {
        return INSTANCE;
    }

    /** Reads the rules from the CMS (again when their text changed). */
    public void load() {
        String text = "";
        if (TextUtils.equals(text, loadedText)) {
            return;
        }
        List<JSONObject> parsed = new ArrayList<>();
        try {
            JSONArray array = TextUtils.isEmpty(text) ? null : JSON.parseArray(text);
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject rule = array.getJSONObject(i);
                    if (rule != null && !TextUtils.isEmpty(rule.getString("host"))) {
                        parsed.add(rule);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        rules = parsed;
        loadedText = text;
    }

    /** Marks a URL the user chose to open, so the rules of its host apply to its plays. */
    public void markUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            markedUrls.add(url);
        }
    }

    public boolean isMarked(String url) {
        return url != null && markedUrls.contains(url);
    }

    /** The rule for a play (by the host of its page, else of its media URL), or null. */
    public Record query(PlayerCallBackData data) {
        if (data == null) {
            return null;
        }
        load();
        String pageHost = hostOf(data.getPageUrl());
        String mediaHost = hostOf(data.getUrl());
        for (JSONObject rule : rules) {
            String host = rule.getString("host");
            if (matches(host, pageHost) || matches(host, mediaHost)) {
                Map<String, String> reasons = new HashMap<>();
                JSONObject reasonJson = rule.getJSONObject("reasons");
                if (reasonJson != null) {
                    for (String key : reasonJson.keySet()) {
                        reasons.put(key, reasonJson.getString(key));
                    }
                }
                if (isMarked(data.getUrl()) || isMarked(data.getPageUrl())) {
                    reasons.put("marked", "1");
                }
                return new Record(host, rule.getString("apollo_str"), reasons);
            }
        }
        return null;
    }

    /** Remembers that the record was applied to the play of the data's URL. */
    public void record(PlayerCallBackData data, Record record) {
        if (data == null || record == null || TextUtils.isEmpty(data.getUrl())) {
            return;
        }
        synchronized (applied) {
            applied.remove(data.getUrl());
            applied.put(data.getUrl(), record);
            while (applied.size() > MAX_APPLIED) {
                applied.remove(applied.keySet().iterator().next());
            }
        }
    }

    /** The record last applied to a URL's play, or null. */
    public Record getApplied(String url) {
        synchronized (applied) {
            return url == null ? null : applied.get(url);
        }
    }

    private static boolean matches(String ruleHost, String host) {
        return !TextUtils.isEmpty(host) && (host.equals(ruleHost) || host.endsWith("." + ruleHost));
    }

    private static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getHost();
        } catch (Throwable e) {
            return null;
        }
    }
}
