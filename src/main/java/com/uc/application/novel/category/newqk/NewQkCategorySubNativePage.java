/*
 * Builds the sub-page for one category item from DataMap arguments. It reads the group key, item
 * key, item id, item title and sub-type, and turns them into request and tracking parameters. It
 * sets up a NewQkCategorySubPage container with an endpoint and a page key made from the item key
 * and id, then starts the first load. initContainer must run before setStateHandler and loadData,
 * because both act only on a container that already exists.
 */
package com.uc.application.novel.category.newqk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import lifecycle.DataMap;

import com.norveza.platform.widgets.stateful.StatefulLayout;
import com.uc.application.novel.framework.NovelEmptyViewProvider;

import java.util.HashMap;
import java.util.Map;

import q8.StateHandler;

@SuppressLint("ViewConstructor")
public class NewQkCategorySubNativePage extends StatefulLayout implements StateHandler {
    private final NewQkCategorySubPage subPage;
    private Map<String, String> categoryParams;

    public NewQkCategorySubNativePage(@NonNull Context context, DataMap parseArguments) {
        super(context);
        subPage = new NewQkCategorySubPage(context);

        Map<String, String> params = new HashMap<>();
        // groupKey is sent under the name "channel". Any missing argument is stored as a null
        // value.
        params.put("channel", parseArguments.getString("groupKey", null));
        params.put("itemKey", parseArguments.getString("itemKey", null));
        params.put("itemId", parseArguments.getString("itemId", null));
        params.put("categorySubType", parseArguments.getString("categorySubType", null));
        String itemTitle=parseArguments.getString("itemTitle",null);

        setStateView(new NovelEmptyViewProvider());
        // When the state view fires its callback, the sub-page retries its load.
        setOnStateViewCallback(() -> subPage.refresh());
        Map<String,String> utParams = new HashMap<>();
        utParams.put("ev_ct", "kknovel");
        utParams.put("ev_sub", "kknovel_store");
        utParams.put("spmB","13130941");
        utParams.put("spmC","0");
        utParams.put("spmD","0");
        utParams.put("page_name",itemTitle);
        // class_tag_id repeats the item id and category_sub_type repeats the sub-type. tagId,
        // bookStatus, words and sort are fixed at "0".
        utParams.put("class_tag_id",params.get("itemId"));
        utParams.put("tagId","0");
        utParams.put("bookStatus","0");
        utParams.put("words","0");
        utParams.put("sort","0");
        utParams.put("category_sub_type",params.get("categorySubType"));

        // For example, itemKey "k" and itemId "7" give "audio_page_category_subpage_k_7". A
        // missing value appears as "null" because of string concatenation.
        String page = "audio_page_category_subpage_" + params.get("itemKey")+"_"+params.get("itemId");

        subPage.initContainer(new String[]{"/quark/novel/api/v1/client/audio/categoryAndTag"},
                page, "audio_page_category_subpage", params, utParams);
        subPage.setStateHandler(this);
        addView(subPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Loading starts only after the container has been built, given its state handler and
        // added to this layout.
        subPage.loadData();
    }

    /**
     * Has an effect only because initContainer has already run in the constructor.
     */
    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        subPage.addScrollListener(listener);
    }
}
