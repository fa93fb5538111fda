/*
 * Builds the whole page in the constructor as one full-size vertical column: a header as tall as
 * the top bar holding the back icon, a two-column grid that takes the remaining height, and a
 * footer whose height follows its text. The constructor sets no click handling and no footer text,
 * so callers reach the back icon, footer and adapter through the getters to wire clicks, fill in
 * text and feed items.
 */
package com.alrivik.feature.setting.view.settingview.quarklab;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import ui.lab.LabAdapter;

/**
 * Page of the lab window, drawn under the window's own (hidden) title bar: a header with a back
 * icon, the grid of lab items (a {@link LabAdapter}) and a footer below the grid.
 */
public class QuarkLabView extends FrameLayout {

    private static final int SPAN_COUNT = 2;

    private final ImageView backIconView;
    private final TextView footerView;
    private final LabAdapter adapter;

    public QuarkLabView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#ff2c3346"));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        FrameLayout header = new FrameLayout(context);
        column.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResourceUtil.topBarHeight));
        backIconView = new ImageView(context);
        backIconView.setImageResource(R.drawable.camera_question_top_bar_back);
        backIconView.setPadding(ResourceUtil.spacing, ResourceUtil.spacing, ResourceUtil.spacing, ResourceUtil.spacing);
        // The back icon's box is a square as tall as the header, so the spacing padding on every
        // side shrinks the drawn icon within a larger touch area.
        LayoutParams backParams = new LayoutParams(ResourceUtil.topBarHeight, ResourceUtil.topBarHeight);
        backParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        backParams.leftMargin = ResourceUtil.topBarMinPadding;
        header.addView(backIconView, backParams);

        RecyclerView recyclerView = new RecyclerView(context);
        // LabAdapter needs its GridLayoutManager before it is attached.
        recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        adapter = new LabAdapter(context);
        recyclerView.setAdapter(adapter);
        // Side padding only; top and bottom stay 0 so the grid meets the header and footer
        // directly.
        recyclerView.setPadding(ResourceUtil.padding, 0, ResourceUtil.padding, 0);
        // Height 0 with weight 1 gives the grid whatever height the header and footer leave, so
        // the footer stays at the bottom even when there are few items.
        column.addView(recyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(Color.parseColor("#cc5b5e95"));
        footerView.setPadding(ResourceUtil.padding, ResourceUtil.padding, ResourceUtil.padding, ResourceUtil.padding);
        column.addView(footerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public View getBackIconView() {
        return backIconView;
    }

    /**
     * Callers set its text and click handling, such as AiModelConfigManager, which passes the
     * click to the presenter.
     */
    public View getFooterView() {
        return footerView;
    }

    public LabAdapter getQuarkLabAdapter() {
        return adapter;
    }
}
