/*
 * Builds a rounded white card holding one bold, centred title that fills it. A click first opens
 * the jump URL given at construction, then calls the item click listener if one is set.
 */
package com.alrivik.feature.study.main.license.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

/**
 * 相机运营位: a white card showing the operation title; a click opens its page
 * (CameraOperationHelper.openBizUrl) and then tells the item click listener.
 */
public class CameraOperationLayout extends FrameLayout {

    /**
     * Fixed at construction, so every click opens the same page.
     */
    private final String jumpUrl;
    private View.OnClickListener itemClickListener;

    public CameraOperationLayout(Context context, String title, String jumpUrl) {
        super(context);
        this.jumpUrl = jumpUrl;
        // Corners are rounded with a 16dp radius.
        setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16), Color.WHITE));
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.parseColor("#DB000000"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The page opens before the listener runs, and a listener that was never set is skipped.
        setOnClickListener(v -> {
            CameraOperationHelper.openBizUrl(this.jumpUrl);
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
        });
    }

    /**
     * Replaces any earlier listener; null stops the notification but clicks still open the page.
     */
    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }
}
