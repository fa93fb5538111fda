package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtils;

/**
 * The export panel's card telling that the document is filed by itself in the asset library (a
 * meeting record or a test paper): the document type as title, a line of content and a link text
 * on a white rounded card.
 */
public class AssetAutoOrganizeCardView extends LinearLayout {

    private final TextView titleView;
    private final TextView contentView;
    private final TextView skipView;

    public AssetAutoOrganizeCardView(Context context) {
        this(context, null);
    }

    public AssetAutoOrganizeCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = DimenUtils.dpToPx(16.0F);
        setPadding(padding, DimenUtils.dpToPx(12.0F), padding, DimenUtils.dpToPx(12.0F));
        setBackground(new RoundRectDrawable(DimenUtils.dpToPx(12.0F), Color.WHITE));
        titleView = new TextView(context);
        titleView.setTextSize(15);
        titleView.setTextColor(0xFF222222);
        addView(titleView);
        contentView = new TextView(context);
        contentView.setTextSize(13);
        contentView.setTextColor(0x99000000);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimenUtils.dpToPx(4.0F);
        addView(contentView, lp);
        skipView = new TextView(context);
        skipView.setTextSize(13);
        skipView.setTextColor(0xFF0D53FF);
        LayoutParams skipLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        skipLp.topMargin = DimenUtils.dpToPx(4.0F);
        addView(skipView, skipLp);
    }

    /** The document type the card names (the card's title). */
    public void setTitleKey(String titleKey) {
        titleView.setText(titleKey);
    }

    public void setTvContent(String content) {
        contentView.setText(content);
    }

    public void setSkipText(String skipText) {
        skipView.setText(skipText);
    }
}
