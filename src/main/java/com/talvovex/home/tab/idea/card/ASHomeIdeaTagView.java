/*
 * Shows one tag from the template data over a card cover: a fixed-size icon, loaded through Glide
 * when the tag has an icon url, then a single-line ellipsized text. The view starts hidden and
 * only bindTag changes its visibility, so a recycled card whose new tag has no text hides the
 * label instead of keeping the old one.
 */
package com.talvovex.home.tab.idea.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixTag;
import com.bumptech.glide.Glide;

import util.DimenUtil;

/**
 * The tag on a template card's cover: its icon, when it has one, and its text on a dark rounded
 * label. A tag without text hides the view.
 */
public class ASHomeIdeaTagView extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;

    public ASHomeIdeaTagView(@NonNull Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padH = DimenUtil.dpToPx(4f);
        int padV = DimenUtil.dpToPx(2f);
        setPadding(padH, padV, padH, padV);
        // Background is built in code: black with partial alpha and rounded corners, so the white
        // text reads over any cover.
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(DimenUtil.dpToPx(4f));
        setBackground(background);

        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int iconSize = DimenUtil.dpToPx(12f);
        // The icon box is fixed at 12dp square, and FIT_CENTER keeps the icon's aspect ratio
        // inside it.
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = DimenUtil.dpToPx(2f);
        addView(iconView, iconParams);

        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Hidden until bindTag receives a tag with text.
        setVisibility(GONE);
    }

    public void bindTag(@Nullable ASHomeGalbeTixTag tag) {
        if (tag == null || TextUtils.isEmpty(tag.getText())) {
            setVisibility(GONE);
            return;
        }
        textView.setText(tag.getText());
        // With no icon url the icon is cleared and set to GONE, so it takes no layout space. The
        // text then starts at the label's padding instead of after an empty 12dp box and its 2dp
        // margin.
        if (TextUtils.isEmpty(tag.getIconUrl())) {
            iconView.setImageDrawable(null);
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            Glide.with(getContext()).load(tag.getIconUrl()).into(iconView);
        }
        setVisibility(VISIBLE);
    }
}
