package com.alrivik.feature.downloadpage.normaldownload.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * The empty state of the download list under a filter that matches nothing: a centred tip text
 * (set by the page, e.g. when there are no download records).
 */
public class FileFilterEmptyView extends LinearLayout {

    private final TextView tipView;

    public FileFilterEmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        tipView = new TextView(context);
        tipView.setTextSize(14);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEmptyTip(String tip) {
        tipView.setText(tip);
    }
}
