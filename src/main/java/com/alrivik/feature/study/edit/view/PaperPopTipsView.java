/*
 * Shows a one-time tip overlay that starts invisible and holds a wrap-content tip image plus a
 * transparent tap area over part of it. On the first tap of that area it removes both children and
 * hides itself. Making it visible is up to the caller.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;

import util.DensityUtil;

public class PaperPopTipsView extends FrameLayout {

    private ImageView tipsImage;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is passed down as UNSPECIFIED with the parent's size, so the tip image can measure
        // wider than the space offered. The constructor turns clipping off so that any overflow
        // still draws.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED), heightMeasureSpec);
        tipsImage.getMeasuredWidth();
        tipsImage.getMeasuredHeight();
        tipsImage.getMeasuredWidth();
    }

    public PaperPopTipsView(@NonNull Context context) {
        super(context);
        this.setVisibility(View.INVISIBLE);
        tipsImage = new ImageView(getContext());
        tipsImage.setImageResource(R.drawable.topic_format_tips);
        this.addView(tipsImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        View clickView = new FrameLayout(getContext());
        clickView.setOnClickListener(v -> {
            this.removeAllViews();
            setVisibility(View.GONE);
        });
        // A 188 by 80 dp tap target, offset 20dp from the left. It covers only part of the image,
        // not the whole view.
        LayoutParams layoutParams = new LayoutParams(DensityUtil.dpToPx(188), DensityUtil.dpToPx(80));
        layoutParams.leftMargin = DensityUtil.dpToPx(20);
        this.addView(clickView, layoutParams);
        this.setClipToPadding(false);
        this.setClipChildren(false);
    }
}
