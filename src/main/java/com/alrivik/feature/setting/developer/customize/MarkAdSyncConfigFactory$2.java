package com.alrivik.feature.setting.developer.customize;

import android.webkit.ValueCallback;

import java.util.List;

import markad.MarkAdRule;

/**
 * Accepts a rule list without acting on it, unlike the host-filtering callbacks beside it.
 */
class MarkAdSyncConfigFactory$2 implements ValueCallback<List<MarkAdRule>> {

    MarkAdSyncConfigFactory$2() {
    }

    @Override
    public void onReceiveValue(List<MarkAdRule> result) {
        for (MarkAdRule rule : result) {
            // the received rules are only walked through, nothing is done with them
        }
    }
}
