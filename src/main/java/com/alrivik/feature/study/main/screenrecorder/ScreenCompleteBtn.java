/*
 * Builds a button with a rounded background, an icon pinned 10dp from the left edge and a white
 * label pinned 14dp from the right edge, both centered vertically. Its width and height come from
 * the parent. With a 23dp corner radius, a 46dp-tall button has fully round ends.
 */
package com.alrivik.feature.study.main.screenrecorder;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class ScreenCompleteBtn extends FrameLayout {

    public ScreenCompleteBtn(@NonNull Context context) {
        super(context);
        {
            int radius = DimenUtil.dpToPx(23f);
            setBackground(ResourceUtil.createRoundedBackground(radius, radius, radius, radius, 0xFF3B45EF));
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(ResourceUtil.getDrawable("screen_config_complete.png"));
            FrameLayout.LayoutParams imageViewLayoutParam = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f));
            // The icon and label sit at opposite ends, so the button's width sets the gap between
            // them.
            imageViewLayoutParam.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            imageViewLayoutParam.leftMargin = DimenUtil.dpToPx(10f);
            addView(imageView, imageViewLayoutParam);
            TextView textView = new TextView(context);
            textView.setText(ResourceUtil.getString(R.string.ScreenCompleteBtn_e586bb9f));
            textView.setTextSize(14);
            textView.setTextColor(0xffFFFFFF);
            FrameLayout.LayoutParams textViewLayoutParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textViewLayoutParam.rightMargin = DimenUtil.dpToPx(14f);
            textViewLayoutParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            addView(textView, textViewLayoutParam);
        }
    }
}
