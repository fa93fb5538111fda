/*
 * Shows the detail list for one category item, built from the caller's DataMap. The constructor
 * copies groupKey, itemKey and itemId into request parameters and builds a second map holding the
 * item title and fixed zero filters. It then asks CategorySubPage to load from the
 * category-and-tag detail path and resumes it at once, so the list is active as soon as the view
 * exists.
 */
package com.uc.application.novel.category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.novel.server.ServerUrls;
import com.norveza.platform.category.qk.CategorySubPage;
import com.norveza.platform.widgets.stateful.StatefulLayout;
import com.uc.application.novel.framework.NovelEmptyViewProvider;

import java.util.HashMap;
import java.util.Map;

import lifecycle.DataMap;
import q8.StateHandler;

@SuppressLint("ViewConstructor")
public class CategorySubNativePage extends StatefulLayout implements StateHandler {

    private final CategorySubPage subPage;
    private Map<String, String> params;

    public void onThemeChanged() {

        if (subPage != null)
            subPage.refreshTheme();
    }

    public CategorySubNativePage(@NonNull Context context, DataMap dataMap) {
        super(context);
        subPage = new CategorySubPage(context);

        Map<String, String> params = new HashMap<>();

        // Missing keys yield null, which HashMap stores as given.
        String channel = dataMap.getString("groupKey", null);
        String itemKey = dataMap.getString("itemKey", null);
        String itemId = dataMap.getString("itemId", null);

        params.put("channel", channel);
        params.put("itemKey", itemKey);
        params.put("itemId", itemId);
        params.put("platform", "113");

        String itemTitle = dataMap.getString("itemTitle", null);//当前标题

        setStateView(new NovelEmptyViewProvider());
        setOnStateViewCallback(subPage::onPause);

        Map<String, String> map2 = new HashMap<>();
        map2.put("ev_ct", "kknovel");
        map2.put("ev_sub", "kknovel_store");
        map2.put("spmB", "13130941");
        map2.put("spmC", "0");
        map2.put("spmD", "0");
        map2.put("page_name", itemTitle);
        map2.put("class_tag_id", params.get("itemId"));
        map2.put("tagId","0");
        map2.put("bookStatus","0");
        map2.put("words","0");
        map2.put("sort","0");

        // The page key joins itemKey and itemId; for example, itemKey "tag" and itemId "12" give
        // page_category_subpage_tag_12, and an absent value appears as "null".
        subPage.loadCategory(ServerUrls.prefixWithBaseUrl("/kkan/ucapi/bff/api/v2/categoryAndTag/detail"), "page_category_subpage_" + params.get("itemKey") + "_" + params.get("itemId"), "page_category_subpage", params, map2);
        subPage.setStateHandler(this);

        addView(subPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        subPage.onResume();
    }

    /**
     * Lets the owning window follow the list's scroll position, which CategorySubWindow uses to
     * fade its top gradient.
     */
    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        subPage.addScrollListener(listener);
    }

}
