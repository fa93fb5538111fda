/*
 * Builds a horizontal tip pill in code: a 24 dp icon bitmap loaded by asset name, then bold white
 * text from a string resource, on a rounded translucent background. Both children are centered
 * vertically, and the icon's 3 dp top and bottom margins set the pill's height when the text is
 * shorter.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

public class GuideTipsLayout extends LinearLayout {
    public GuideTipsLayout(@NonNull Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(ResourceUtil.getBitmap("home_camera_certifacate_tips_label.png", DimenUtil.dp(24f), DimenUtil.dp(24f), null, false, true));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = DimenUtil.dp(10);
        layoutParams.topMargin = DimenUtil.dp(3);
        layoutParams.bottomMargin = DimenUtil.dp(3);
        addView(imageView, layoutParams);
        TextView textView = new TextView(context);
        // The size is applied in raw pixels, so the value from ResourceUtil.getTextSize is used
        // without further scaling.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(12));
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setText(ResourceUtil.getString(R.string.GuideTipsLayout_ae533e35));
        // A new params object is made here; reusing the icon's object would give the text the
        // icon's margins.
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = DimenUtil.dp(4f);
        layoutParams.rightMargin = DimenUtil.dp(12f);
        addView(textView, layoutParams);
        // 0x33000000 is black at alpha 0x33, about 20% opacity, with 15 dp corners. The icon's 10
        // dp left margin and the text's 12 dp right margin keep the content away from the rounded
        // ends.
        setBackground(new RoundRectDrawable(DimenUtil.dp(15f), 0x33000000));
    }
}
