/*
 * Completes a go-button stat event: a non-empty received string is stored as search_from in the
 * captured params map, and the event is sent either way.
 */
package com.alrivik.feature.searchpage.main;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class SearchFromValueCallback implements ValueCallback {
    public final HashMap params;

    public SearchFromValueCallback(HashMap params) {
        this.params = params;
    }

    @Override
    public final void onReceiveValue(Object str) {
        String value = (String) str;
        // An empty or null value leaves any search_from entry already in the shared map as it was.
        if (!TextUtils.isEmpty(value)) {
            this.params.put("search_from", value);
        }
        StatAgent.onEvent(SearchStatKeys.goButtonEvent, this.params);
    }
}
