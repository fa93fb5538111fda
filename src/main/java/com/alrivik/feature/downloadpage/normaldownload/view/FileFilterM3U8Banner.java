package com.alrivik.feature.downloadpage.normaldownload.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import dimen.DimenUtil;

/**
 * The banner above the download list while the file-type filter is "m3u8": one line of text on a
 * rounded panel. The page sets its click and visibility.
 */
public class FileFilterM3U8Banner extends LinearLayout {

    public FileFilterM3U8Banner(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(12f), DimenUtil.dpToPx(16f), DimenUtil.dpToPx(12f));
        int radius = DimenUtil.dpToPx(12f);
        setBackground(ResourceUtil.createRoundedShape(radius, radius, radius, radius,
                ResourceUtil.getColor("default_button_gray")));
        TextView textView = new TextView(context);
        textView.setTextSize(14);
        textView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        textView.setText(ResourceUtil.getString(R.string.m3u8_video));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
