package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A site of the new-style navigation grid (type 7). Its icon loads by URL, so the widget keeps the
 * biz id of the item it was last bound to; a late icon for another biz id is dropped.
 */
public class EvoNavigationWidget extends AnimatingWidget {

    private String bizId = "";

    public EvoNavigationWidget(Context context, WidgetHost host, WidgetInfo info) {
        super(context, host, info);
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId == null ? "" : bizId;
    }

    /** Business navigation: bold title in the accent colour. */
    public void applyBizStyle() {
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(0xFF2A6AF5);
    }

    public void applyNormalStyle() {
        titleView.setTypeface(Typeface.DEFAULT);
        titleView.setTextColor(0xFF333333);
    }

    public void updateEvoLayout() {
        requestLayout();
    }

    public void resetEvoWidget() {
        setBizId("");
        applyNormalStyle();
        iconView.setVisibility(VISIBLE);
    }
}
