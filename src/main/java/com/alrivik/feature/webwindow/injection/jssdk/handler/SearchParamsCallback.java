/*
 * Takes a map of page values and copies "qtab" and "OriginLoadUrl" into the search action's source
 * params when they are non-empty. It then sends MSG_ENTER_SEARCH_PAGE_FROM_WEB carrying that param
 * object.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.searchpage.main.SearchPageController;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Map;

import messaging.MessageBus;

public final class SearchParamsCallback implements ValueCallback {
    public final SearchPageController.SearchActionParam searchParam;

    public SearchParamsCallback(SearchPageController.SearchActionParam searchActionParam) {
        this.searchParam = searchActionParam;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        // The value must be a non-null Map whose entries for these keys are Strings, or the casts
        // and lookups throw; missing or empty entries are skipped, and the message is still sent.
        Map map = (Map)obj;
        String qtab = (String) map.get("qtab");
        if (!TextUtils.isEmpty(qtab)) {
            this.searchParam.putSourceParam("qtab", qtab);
        }
        String originLoadUrl = (String) map.get("OriginLoadUrl");
        if (!TextUtils.isEmpty(originLoadUrl)) {
            this.searchParam.putSourceParam("OriginLoadUrl", originLoadUrl);
        }
        MessageBus.getInstance().sendMessage(MessageDef.MSG_ENTER_SEARCH_PAGE_FROM_WEB, 0, 0, this.searchParam);
    }
}
