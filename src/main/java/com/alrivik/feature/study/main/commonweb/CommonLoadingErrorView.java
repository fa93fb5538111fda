/*
 * Builds the error screen in code: a centred message, then a rounded grey retry button below it
 * holding an icon and a label. A click on the button is forwarded to whatever listener is set when
 * the click happens. No XML layout is used, so every size here goes through dpToPx.
 */
package com.alrivik.feature.study.main.commonweb;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtil;

import ui.drawable.ShapeDrawables;

public class CommonLoadingErrorView extends LinearLayout {

    /**
     * May be null. The click lambda reads this field at click time, so it can be set or replaced
     * after construction.
     */
    private OnClickListener retryClickListener;


    public CommonLoadingErrorView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // Full width with wrapped height, so the centred message text wraps inside the screen
        // width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(context);
        textView.setText(ResourceUtil.getString(R.string.CommonLoadingErrorView_528b7ad0));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.rgb(0, 0, 60));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        addView(textView, layoutParams);

        LinearLayout retryLayout = new LinearLayout(context);
        retryLayout.setOrientation(HORIZONTAL);
        retryLayout.setGravity(Gravity.CENTER);

        ImageView retryIcon = new ImageView(context);
        retryIcon.setImageResource(R.drawable.icon_retry_refrsh);
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        retryLayout.addView(retryIcon, imgLayoutParams);

        TextView retryTv = new TextView(context);
        // The same variable is reused for the label, and the message's params were already
        // consumed by addView above.
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        retryTv.setText(ResourceUtil.getString(R.string.CommonLoadingErrorView_f2ed94d3));
        retryTv.setTextColor(ColorUtils2.withAlpha(0.86f, Color.BLACK));
        retryTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        // The 6dp left margin is the gap between the icon and the label.
        layoutParams.leftMargin = DimenUtil.dpToPx(6);
        retryLayout.addView(retryTv, layoutParams);

        // The grey rounded background is drawn on the row container, so the icon and label share
        // one button shape.
        retryLayout.setBackground(ShapeDrawables.createRoundRect(Color.parseColor("#CCCCCC"), 10f));

        // Fixed 152dp by 50dp button, centred horizontally with 16dp between it and the message.
        LayoutParams retryLayoutParams = new LayoutParams(DimenUtil.dpToPx(152), DimenUtil.dpToPx(50));
        retryLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        retryLayoutParams.topMargin = DimenUtil.dpToPx(16);
        addView(retryLayout, retryLayoutParams);
        // The listener sits on the whole row, so a tap on the icon or the label also counts; with
        // no listener set, the tap does nothing.
        retryLayout.setOnClickListener(
                v -> {
                    if (retryClickListener != null) {
                        retryClickListener.onClick(v);
                    }
                }
        );
    }

    public void setRetryClickListener(OnClickListener retryClickListener) {
        this.retryClickListener = retryClickListener;
    }

}
