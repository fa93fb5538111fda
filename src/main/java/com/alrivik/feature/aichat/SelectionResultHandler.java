/*
 * RequestMatcher that, outside the dispatch branch, claims every request: it initializes
 * AiChatInitializer, asks the web service to load the request's extra value as a URL, and returns
 * true.
 */
package com.alrivik.feature.aichat;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.request.AdRequestParams;
import app.request.RequestMatcher;
import app.chat.model.ServiceHolder;

import org.jetbrains.annotations.Nullable;

public final class SelectionResultHandler implements RequestMatcher {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public boolean matches(@Nullable AdRequestParams adRequestParams) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("1", new Object[]{this, adRequestParams})).booleanValue();
        }
        // Initialization runs on every match, before the load is requested.
        AiChatInitializer.INSTANCE.initialize();
        // A null request passes null to loadUrl instead of skipping the load.
        ServiceHolder.getService().getWebService().loadUrl(adRequestParams != null ? adRequestParams.getExtra() : null);
        return true;
    }
}
