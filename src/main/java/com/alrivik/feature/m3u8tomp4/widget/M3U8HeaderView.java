package com.alrivik.feature.m3u8tomp4.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * The header row of the M3U8 conversion list; its list sets the click, which refreshes the list.
 */
public class M3U8HeaderView extends TextView {

    public M3U8HeaderView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12f));
        setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        int padding = DimenUtil.dpToPx(12f);
        setPadding(padding, padding, padding, padding);
        setText("点击刷新列表");
    }
}
