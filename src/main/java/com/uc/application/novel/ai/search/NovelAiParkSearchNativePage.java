/*
 * Wraps the template search page in a stateful layout with a custom empty view, and builds the
 * fixed request and tracking parameters for it. The constructor sets up the empty state and asks
 * the inner page to load the virtual park search template. It then registers itself as the page's
 * state handler. Later keyword searches pass straight through to the inner page.
 */
package com.uc.application.novel.ai.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import lifecycle.DataMap;

import com.norveza.platform.widgets.stateful.StatefulLayout;
import com.uc.application.novel.framework.NovelEmptyViewProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import q8.StateHandler;

/***
 * 虚拟乐园搜索结果页
 */
@SuppressLint("ViewConstructor")
public class NovelAiParkSearchNativePage extends StatefulLayout implements StateHandler {

    private final NovelAiParkSearchPage searchPage;
    // 本地的参数列表
    private final Map<String, String> extraParams;

    public NovelAiParkSearchNativePage(@NonNull Context context, DataMap dataMap) {
        super(context);
        searchPage = new NovelAiParkSearchPage(context);
        extraParams = new HashMap<>();
        dataMap.getString("itemTitle", null);
        NovelEmptyViewProvider provider = new EmptyStateView();
        provider.setEmptyText("没找到～再试试搜索其他");
        setStateView(provider);
        // The state view callback retries the last request through the inner page's refresh, which
        // calls retryLoad on its container.
        setOnStateViewCallback(() -> {
            searchPage.refresh();
        });
        Map<String, String> utParams = new HashMap<>();
        utParams.put("ev_ct", "kknovel");
        utParams.put("spmB", "kknovel_aifun_search");
        utParams.put("spmC", "result");
        utParams.put("spmD", "result");
        String templateName = "bookstore_virtual_park_search";
        // moduleList is sent as a JSON array string holding one object, for example
        // [{"template":"bookstore_virtual_park_search"}]; if building it throws, the key is simply
        // left out of the request.
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject moduleObject = new JSONObject();
            moduleObject.put("template", templateName);
            jsonArray.put(moduleObject);
            extraParams.put("moduleList", jsonArray.toString());
        } catch (Exception ignored) {
        }

        searchPage.loadTemplate(new String[]{"/quark/novel/api/v1/client/bookstore/render"}, "virtualsearch",
                "page_kknovel_aifun_search", extraParams, utParams);
        // Must come after loadTemplate, because the inner page forwards the handler only once its
        // container exists.
        searchPage.setStateHandler(this);
        addView(searchPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void search(String search) {
        if (this.searchPage != null) {
            this.searchPage.search(search);
        }
    }

}
