/*
 * Handles a received list of MarkAd rules. For each rule whose non-empty host equals the captured
 * host, it parses the rule content as JSON, adds an updateTime field holding the current time in
 * milliseconds, and saves the result through AdBlockRuleModel under that host. An empty list saves
 * nothing.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.manualadfilter.AdBlockRuleModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import appcontext.AppContextHolder;
import collection.CollectionUtil;
import markad.MarkAdRule;

class MarkAdSyncConfigFactory$1 implements ValueCallback<List<MarkAdRule>> {
    final String val$host;


    MarkAdSyncConfigFactory$1(String str) {
        this.val$host = str;
    }

    @Override
    public void onReceiveValue(List<MarkAdRule> result) {
        if (!CollectionUtil.isEmpty(result)) {
            for (MarkAdRule rule : result) {
                // Rules with an empty host are skipped even when the captured host is also empty.
                if (!TextUtils.isEmpty(rule.getHost()) && TextUtils.equals(val$host, rule.getHost())) {
                    try {
                        long currentTime = System.currentTimeMillis();
                        // If the content is not valid JSON, the catch below drops that rule
                        // silently and the loop goes on with the next one.
                        JSONObject object = new JSONObject(rule.getContent());
                        object.put("updateTime", currentTime);
                        object.toString();
                        AdBlockRuleModel.getInstance().saveRule(AppContextHolder.getContext(), val$host, object.toString());
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }
}
