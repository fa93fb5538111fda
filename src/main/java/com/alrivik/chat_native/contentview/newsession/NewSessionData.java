/*
 * Holder for a view model, title, extra JSON and raw item list, used where SessionApi expects
 * session update parameters; each field is stored as given, with no copying or null checks.
 */
package com.alrivik.chat_native.contentview.newsession;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.qc.api.SessionApi;

import java.util.List;

public final class NewSessionData implements SessionApi.SessionUpdateParams {
    public final NewSessionVModel viewModel;

    public final String title;
    public final JSONObject extra;

    public final List items;

    public NewSessionData(NewSessionVModel vm, String t, JSONObject ext, List itemList) {
        viewModel = vm;
        title = t;
        extra = ext;
        items = itemList;
    }
}
