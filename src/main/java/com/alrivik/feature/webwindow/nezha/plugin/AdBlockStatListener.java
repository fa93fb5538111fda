/*
 * Turns ad-block observer callbacks into app-side effects. Each block event that has a page URL
 * becomes one custom stat event with flat string parameters merged from the event's category,
 * extras and counters. A filter-result hit-count notice instead sends a smart-protect message for
 * the top web window, but only while smart protect is enabled.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.nezha.plugin.adblock.AdBlockObserver;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.smartprotect.SmartProtectMessage;
import com.alrivik.feature.webwindow.smartprotect.SmartProtectSettings;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import java.util.HashMap;
import java.util.Map;

class AdBlockStatListener implements AdBlockObserver {

    public AdBlockStatListener() {

    }

    @Override
    public void onAdBlockEvent(@NonNull AdBlockObserver.AdBlockEvent event) {
        // The annotation only marks intent and does not block a null argument, so null is checked
        // before any field is read.
        if (null == event) {
            return;
        }
        final String pageUrl = event.pageUrl;
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("ev_ct", "qk_ad_block");
        params.put("cat", event.category);
        params.put("event_cat", event.eventCategory);
        if (event.extras != null) {
            params.putAll(event.extras);
        }
        // Counts are merged after extras, so a counter with the same key as an extra overwrites
        // it, and counters with empty keys are skipped. Values become decimal strings, so 12L
        // becomes "12".
        if (event.counts != null && !event.counts.isEmpty()) {
            for (Map.Entry<String, Long> entry : event.counts.entrySet()) {
                final String key = entry.getKey();
                if (!TextUtils.isEmpty(key)) {
                    params.put(key, entry.getValue() + "");
                }
            }
        }
        StatAgent.onCustomEvent(19999, StatEvent.ofBasic(
                "Page_external_web",
                pageUrl,
                StrUtil.concat3("9132271", "ad", "block")
                ), params);
    }

    @Override
    public void notifyStatics(@NonNull String type, @NonNull Bundle values) {
        // Only filter-result bundles whose type is "hitcount" count here. A zero or missing count
        // sends nothing, because Bundle.getInt returns 0 for an absent key.
        if ("core_2_shell_ad_filter_result".equals(type) && values != null && "hitcount".equals(values.getString("type"))) {
            if (SmartProtectSettings.isEnabled()) {
                int hitCount = values.getInt("count");
                if (hitCount > 0) {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new SmartProtectMessage(hitCount));
                }
            }
        }
    }
}
