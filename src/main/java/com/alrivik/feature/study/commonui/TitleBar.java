/*
 * A white title strip with a back icon pinned to the top start corner and a bold title centred in
 * the remaining space. Taps on the icon reach onClick, which forwards them to the registered
 * Callback2's onBack, or drops them when no callback is set. onThemeChanged applies the
 * background, icon and text colour, and initViews calls it last so the bar is styled from
 * construction.
 */
package com.alrivik.feature.study.commonui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.ui.prodialog.ThemeAware;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import util.DimenUtil;

public class TitleBar extends FrameLayout implements ThemeAware, View.OnClickListener {
    private Callback2 callback;
    private ImageView backButton;
    private TextView titleView;

    public TitleBar(@NonNull Context context) {
        super(context);
        initViews();
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        backButton = new ImageView(context);
        int padding = ResourceUtil.sDimenMode;
        int width = DimenUtil.dpToPx(23);
        int height = DimenUtil.dpToPx(22);
        // The back icon has a fixed 23 x 22 dp size. If the bar wraps its content, its height
        // comes from the icon and its vertical margins: 18 + 22 + 20 = 60 dp.
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.leftMargin = DimenUtil.dpToPx(25);
        layoutParams.topMargin = DimenUtil.dpToPx(18);
        layoutParams.bottomMargin = DimenUtil.dpToPx(20);
        layoutParams.rightMargin = DimenUtil.dpToPx(25);
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        addView(backButton, layoutParams);

        titleView = new TextView(getContext());
        // The size is passed in pixels, already converted from 16 dp, so no further unit
        // conversion is applied to it.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(titleView, layoutParams);

        backButton.setOnClickListener(this);
        // This call must stay after both child views are created, because onThemeChanged
        // dereferences backButton and titleView.
        onThemeChanged();
    }

    @Override
    public void onClick(View v) {
        // The field is read once, so the null check and the onBack call use the same callback
        // reference.
        Callback2 callback = this.callback;
        if (callback == null) {
            return;
        }
        // Only backButton has this listener, but the identity check keeps any other view from
        // triggering onBack.
        if (v == backButton) {
            callback.onBack();
        }
    }

    @Override
    public void onThemeChanged() {
        setBackgroundColor(Color.WHITE);
        // The icon is reloaded on every theme change, not only at construction.
        backButton.setImageDrawable(ResourceUtil.getDrawable("back.svg", 320));
        titleView.setTextColor(0xff222222);
    }

    public interface Callback2 {
        void onBack();
    }

    /**
     * Passing null is allowed and turns the back tap into a no-op.
     */
    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }
}
