/*
 * Builds, in code, a horizontal row holding a single-line white size label followed by a small
 * right-arrow icon, both vertically centred. setTvSizeName replaces the label's default resource
 * text.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * 全部尺寸的用来设置其文本内容的view.
 */
public class AllSizeItemView extends LinearLayout {
    /**
     * The field is public, so callers can style the label directly; setTvSizeName only sets its
     * text.
     */
    public TextView sizeNameText;

    public AllSizeItemView(Context context) {
        this(context, null);
    }

    public AllSizeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        // The view sets wrap-content params on itself, so it has params before it is added. A
        // parent addView call with explicit params replaces them.
        setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_VERTICAL);

        sizeNameText = new TextView(context);
        // Dip units ignore the user's font scale, so the label keeps a fixed 12dp size on every
        // device setting.
        sizeNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        sizeNameText.setTextColor(Color.parseColor("#FFFFFF"));
        // Keeps a long size name to one line so the row height stays constant.
        sizeNameText.setMaxLines(1);
        sizeNameText.setText(ResourceUtil.getString(R.string.AllSizeItemView_36b9efc1));
        addView(sizeNameText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(ResourceUtil.getDrawable("home_camera_arrow_right_light.png"));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A 12dp square, converted to pixels for the current density; FIT_CENTER shrinks the arrow
        // to fit while keeping its aspect ratio.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12));
        lParams.gravity = Gravity.CENTER_VERTICAL;
        addView(imageView, lParams);
    }

    public void setTvSizeName(String name) {
        sizeNameText.setText(name);
    }
}
