/*
 * Handles a received list of MarkAd rules by adding each rule whose host equals the captured host
 * to MarkAdDataSourceManager, passing false as the second argument. An empty list adds nothing.
 */
package com.alrivik.feature.setting.developer.customize;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.adblock.MarkAdDataSourceManager;

import java.util.List;

import collection.CollectionUtil;
import markad.MarkAdRule;

class MarkAdSyncConfigFactory$3 implements ValueCallback<List<MarkAdRule>> {
    final String val$host;

    MarkAdSyncConfigFactory$3(final String val$host) {
        this.val$host = val$host;
    }

    @Override
    public void onReceiveValue(final List<MarkAdRule> array) {
        if (!CollectionUtil.isEmpty(array)) {
            for (final MarkAdRule rule : array) {
                // TextUtils.equals is true when both values are null, so a null captured host
                // matches rules whose host is null.
                if (TextUtils.equals(this.val$host, rule.getHost())) {
                    MarkAdDataSourceManager.getInstance().addRule(rule, false);
                }
            }
        }
    }
}
