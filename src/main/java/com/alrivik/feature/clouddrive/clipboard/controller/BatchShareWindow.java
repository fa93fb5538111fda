/*
 * Shows one batch of share links, identified by its event id: a status line above a scrolling list
 * of link rows. The constructor builds the layout and calls refreshData once. Each later
 * refreshData call re-reads QuarkBatchUrlManager.getAllLinksInfo for the same event id and
 * rebuilds every row from scratch. parseDetails turns the batch's detail array into DetailInfo
 * items, and BatchShareSaveResultWindow uses it too.
 */
package com.alrivik.feature.clouddrive.clipboard.controller;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrivik.feature.clouddrive.clipboard.batch.QuarkBatchUrlManager;
import com.alrivik.feature.clouddrive.clipboard.bean.DetailInfo;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The window of one batch of share links (by its event id): the links with what is known of them
 * so far, refreshed whenever QuarkBatchUrlManager hears more details of the batch.
 */
public class BatchShareWindow extends AbsWindow {

    private final WindowManager2 mWindowManager;
    private final String mEventId;
    private final TextView mStateView;
    private final LinearLayout mListView;

    public BatchShareWindow(Context context, WindowManager2 wm, String eventId) {
        super(context);
        mWindowManager = wm;
        mEventId = eventId;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        mStateView = new TextView(context);
        content.addView(mStateView);
        mListView = new LinearLayout(context);
        mListView.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(mListView);
        content.addView(scrollView);
        addLayer(content);
        // The first fill must run after mStateView and mListView are assigned, because refreshData
        // writes to both.
        refreshData();
    }

    public String getEventId() {
        return mEventId;
    }

    /** Reads the batch again: its links are loading until the first details arrive. */
    public void refreshData() {
        JSONObject info = QuarkBatchUrlManager.getAllLinksInfo(mEventId);
        // Rows are cleared before the error check, so a failed read leaves an empty list with only
        // the message shown.
        mListView.removeAllViews();
        // A missing errorCode reads as -1, so an answer without one is treated as an error.
        if (info.optInt("errorCode", -1) != 0) {
            mStateView.setText(info.optString("msg"));
            return;
        }
        List<DetailInfo> list = parseDetails(info.optJSONArray("details"));
        JSONArray links = info.optJSONArray("links");
        int count = links != null ? links.length() : 0;
        // The loading form appears while fewer details than links have arrived: with 3 details of
        // 5 links it shows the loading text with 3/5. Once the details reach the link count, it
        // shows only the count; with no links at all, that count is 0.
        mStateView.setText(list.size() < count ? "加载中 " + list.size() + "/" + count : count + "个链接");
        for (DetailInfo detail : list) {
            TextView item = new TextView(getContext());
            item.setText(detail.getTitle() != null ? detail.getTitle() : detail.getPwdId());
            mListView.addView(item);
        }
    }

    /**
     * Never returns null: a null array gives an empty list, and entries that are not objects are
     * skipped. Both boolean flags of each DetailInfo are set to false.
     */
    static List<DetailInfo> parseDetails(JSONArray details) {
        List<DetailInfo> list = new ArrayList<>();
        if (details == null) {
            return list;
        }
        for (int i = 0; i < details.length(); i++) {
            JSONObject item = details.optJSONObject(i);
            if (item == null) {
                continue;
            }
            // The has checks keep an absent size or code as null instead of 0; the result window
            // counts a null code as saved.
            list.add(new DetailInfo(item.optString("pwdId", null), item.optString("title", null),
                    item.optString("firstFileType", null), item.optString("firstFormatType", null),
                    item.has("size") ? item.optLong("size") : null,
                    item.has("code") ? item.optInt("code") : null, false, false));
        }
        return list;
    }
}
