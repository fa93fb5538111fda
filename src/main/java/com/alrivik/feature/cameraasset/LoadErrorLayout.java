/*
 * Builds a centered vertical error view in code: a 120dp icon, a small dark title 4dp below it,
 * and a blue rounded retry button, added in that order. Its only behaviour is the retry click,
 * which forwards to whatever callback setOnRetryClickListener last stored.
 */
package com.alrivik.feature.cameraasset;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;

import com.alrivik.ui.resource.ResourceUtil;

import ui.drawable.ShapeDrawables;

import util.DimenUtil;

/**
 * 错误页面
 */
public class LoadErrorLayout extends LinearLayout {

    /**
     * Null until it is set; while it is null, retry clicks do nothing.
     */
    private ValueCallback<Void> retryCallback;

    public LoadErrorLayout(final Context context) {
        super(context);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        ImageView iconImageView = new ImageView(context);
        iconImageView.setImageResource(R.drawable.icon_error_status);
        int padding = ResourceUtil.defaultPadding;
        LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPx(120f), DimenUtil.dpToPx(120f));
        addView(iconImageView, layoutParams);
        TextView titleTv = new TextView(context);
        titleTv.setText(ResourceUtil.getString(R.string.LoadErrorLayout_d9e0ba00));
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12f);
        titleTv.setTextColor(0xff222222);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.topMargin = DimenUtil.dpToPx(4f);
        addView(titleTv, layoutParams1);

        TextView retryTv = new TextView(context);
        retryTv.setText(ResourceUtil.getString(R.string.LoadErrorLayout_44065d3a));
        retryTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14f);
        retryTv.setTextColor(0xffffffff);
        retryTv.setGravity(Gravity.CENTER);
        // The retry button has a fixed size of 140x46dp and sits 20dp below the title, with white
        // 14dp text centered on it.
        LayoutParams layoutParams2 = new LayoutParams(DimenUtil.dpToPx(140f), DimenUtil.dpToPx(46f));
        layoutParams2.topMargin = DimenUtil.dpToPx(20f);
        addView(retryTv, layoutParams2);
        retryTv.setBackground(ShapeDrawables.createRoundRect(Color.parseColor("#0D53FF"), 8f));
        // The callback is read at click time, so it can be set or replaced after construction. It
        // receives null because a Void callback carries no value.
        retryTv.setOnClickListener(v -> {
            if (retryCallback != null) {
                retryCallback.onReceiveValue(null);
            }
        });
    }

    /**
     * Replaces any earlier callback; passing null turns retry off.
     */
    public void setOnRetryClickListener(ValueCallback<Void> callback) {
        this.retryCallback = callback;
    }

}
