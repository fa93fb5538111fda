/*
 * Builds the bar over an asset preview in code: a 24dp back icon, a title that takes the width
 * left over, and an action text at the end. Pages use it through the public views or the three
 * setters. The setters only pass text and click listeners on to those child views.
 */
package com.alrivik.feature.cameraasset.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

/**
 * The bar over an asset picture preview: a back button, the title and an action button at the
 * end (hidden by pages that have no action).
 */
public class AssetPreviewTopBar extends LinearLayout {
    public final ImageView backView;
    public final TextView titleView;
    public final TextView actionView;

    public AssetPreviewTopBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = ResourceUtil.dpToPx(12f);
        setPadding(pad, 0, pad, 0);
        backView = new ImageView(context);
        backView.setImageDrawable(ResourceUtil.getDrawable("back.png"));
        int size = ResourceUtil.dpToPx(24f);
        addView(backView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(16f));
        titleView.setTextColor(ResourceUtil.getColor("Text_White"));
        // Width 0 with weight 1 makes the title fill whatever the back icon and action leave, so
        // it stays between them. Its centred gravity then centres the text in that middle space,
        // not in the whole bar.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        actionView = new TextView(context);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(14f));
        actionView.setTextColor(ResourceUtil.getColor("Text_White"));
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setAction(CharSequence text, OnClickListener listener) {
        actionView.setText(text);
        actionView.setOnClickListener(listener);
        // Set visible here so that a page that hid the action earlier gets it back by calling this
        // again.
        actionView.setVisibility(VISIBLE);
    }
}
