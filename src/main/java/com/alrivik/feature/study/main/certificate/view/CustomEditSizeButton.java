/*
 * Builds a horizontal button showing an edit icon followed by a grey size caption, with fixed
 * padding and a background taken from a drawable resource; setTvSizeName is how callers change the
 * caption.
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

public class CustomEditSizeButton extends LinearLayout {

    public TextView sizeText;

    public CustomEditSizeButton(Context context) {
        this(context, null);
    }

    public CustomEditSizeButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // These params are set on the view itself, so a parent that adds it with other params
        // replaces the 10dp right and 14dp vertical margins.
        MarginLayoutParams layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int density = ResourceUtil.sDensity;
        layoutParams.rightMargin = DimenUtil.dp(10.0F);
        layoutParams.topMargin = DimenUtil.dp(14.0F);
        layoutParams.bottomMargin = DimenUtil.dp(14.0F);
        setLayoutParams(layoutParams);
        // Places the 20dp icon and the text in one row, centered vertically.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.camera_size_bg_selector);
        setPadding(DimenUtil.dp(12.0F), DimenUtil.dp(8.0F), DimenUtil.dp(12.0F), DimenUtil.dp(8.0F));
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(ResourceUtil.getDrawable("icon_camera_cert_custom_edit.png"));
        // LinearLayout converts these MarginLayoutParams into its own params on addView, keeping
        // the size and margins.
        addView(imageView, new MarginLayoutParams(DimenUtil.dp(20.0F), DimenUtil.dp(20.0F)));
        sizeText = new TextView(context);
        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        sizeText.setTextColor(Color.parseColor("#FF999999"));
        MarginLayoutParams sizeTextParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 8dp start margin separates the text from the icon, and it flips side in
        // right-to-left layouts.
        sizeTextParams.setMarginStart(DimenUtil.dp(8.0F));
        addView(sizeText, sizeTextParams);
    }

    public void setTvSizeName(String name) {
        sizeText.setText(name);
    }
}
