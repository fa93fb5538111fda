/*
 * Adapts a SessionUpdateParams to a two-argument callback that takes a success flag and a session
 * id. It passes both on to NewSessionVModel.handleScopeItem, together with the session data's view
 * model, title, extra JSON and item list.
 */
package com.bririlin.qc.service;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.qc.api.SessionApi.SessionUpdateParams;
import com.alrivik.chat_native.contentview.newsession.NewSessionData;
import com.alrivik.chat_native.contentview.newsession.NewSessionVModel;

import functional.BiFunction2;

import java.util.List;

import kotlin.Unit;

public final class QcSessionCallbackAdapter implements BiFunction2<Boolean, String, Unit> {
    public final SessionUpdateParams callback;

    public QcSessionCallbackAdapter(SessionUpdateParams sessionUpdateParams) {
        callback = sessionUpdateParams;
    }

    @Override
    public Unit invoke(Boolean success, String sessionId) {
        SessionUpdateParams sessionUpdateParams = this.callback;
        // With no params object the callback does nothing but return Unit.
        if (sessionUpdateParams != null) {
            // The cast assumes the params object is a NewSessionData; any other implementation
            // throws ClassCastException here.
            NewSessionData data = (NewSessionData) sessionUpdateParams;
            JSONObject uiState = data.extra;
            List sessionIds = data.items;
            // success must be non-null, or unboxing throws.
            NewSessionVModel.handleScopeItem(data.viewModel, data.title, uiState, sessionIds, success.booleanValue(), sessionId);
        }
        return Unit.INSTANCE;
    }
}
