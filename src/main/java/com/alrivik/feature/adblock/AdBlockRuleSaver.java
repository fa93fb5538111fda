package com.alrivik.feature.adblock;

import android.content.Context;
import android.text.TextUtils;

import com.alrivik.feature.webwindow.manualadfilter.AdBlockRuleModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import appcontext.AppContextHolder;

/**
 * Keeps the ad rules that the user marked on a page (element selectors picked in mark-ad mode) in
 * the host's hand-made rule (AdBlockRuleModel), added to the ones kept before and stamped with the
 * time, as MarkAdController stamps synced rules.
 */
public final class AdBlockRuleSaver {

    private static final String KEY_RULES = "rules";
    private static final String KEY_UPDATE_TIME = "updateTime";

    private AdBlockRuleSaver() {
    }

    public static void saveAutoADRule(String host, List<String> rules) {
        if (TextUtils.isEmpty(host) || rules == null || rules.isEmpty()) {
            return;
        }
        Context context = AppContextHolder.getContext();
        Set<String> merged = new LinkedHashSet<>();
        String saved = AdBlockRuleModel.getInstance().getRule(context, host);
        if (!TextUtils.isEmpty(saved)) {
            try {
                JSONArray old = new JSONObject(saved).optJSONArray(KEY_RULES);
                if (old != null) {
                    for (int i = 0; i < old.length(); i++) {
                        String rule = old.optString(i);
                        if (!TextUtils.isEmpty(rule)) {
                            merged.add(rule);
                        }
                    }
                }
            } catch (JSONException e) {
                // A kept rule that is not a JSON object is replaced.
            }
        }
        for (String rule : rules) {
            if (!TextUtils.isEmpty(rule)) {
                merged.add(rule);
            }
        }
        try {
            JSONObject content = new JSONObject();
            content.put(KEY_RULES, new JSONArray(merged));
            content.put(KEY_UPDATE_TIME, System.currentTimeMillis());
            AdBlockRuleModel.getInstance().saveRule(context, host, content.toString());
        } catch (JSONException e) {
            // Nothing is kept when the rule cannot be written.
        }
    }
}
