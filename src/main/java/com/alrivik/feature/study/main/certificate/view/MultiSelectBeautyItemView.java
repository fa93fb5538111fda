/*
 * Builds one rounded white tile for a horizontal picker, with an icon at the top, a small label
 * near the bottom and a 3dp dot under the label. The two constructors that take screenAdaption
 * build the children in initViews, which can also fit five and a half tiles into the screen width.
 * The one-argument constructor builds no children, so the other methods need one of the other two
 * constructors. Callers then set the tile's left margin by its position, switch the background
 * with setSelected and show or hide the dot with setAdjustedStatus.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import util.DimenUtil;

/**
 * 多选美化列表item view
 *
 */
public class MultiSelectBeautyItemView extends FrameLayout {
    /**
     * When InstrumentAPI reports support for a method's key, that method passes its arguments to
     * surgeon$dispatch and skips its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    public FrameLayout containerView;
    public RoundedImageView iconView;
    public TextView labelView;
    private View selectedIndicator;


    /**
     * Gap in dp before each tile after the first. It starts at 8, initViews recomputes it when
     * screenAdaption is true, and applyMiddleMargin and applyLastMargin convert it to pixels.
     */
    private int itemLeftMargin = 8;



    /**
     * Only attaches the context, so containerView, iconView, labelView and selectedIndicator stay
     * null.
     */
    public MultiSelectBeautyItemView(@NonNull Context context) {
        super(context);
    }

    public MultiSelectBeautyItemView(@NonNull Context context, boolean screenAdaption) {
        super(context);
        initViews(context, screenAdaption);
    }

    public MultiSelectBeautyItemView(@NonNull Context context, @Nullable AttributeSet attrs, boolean screenAdaption) {
        super(context, attrs);
        initViews(context, screenAdaption);
    }

    private void initViews(Context context, boolean screenAdaption) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context, screenAdaption});
            return;
        }
        int svgSize = 54;
        // fit 5.5 items across the screen: shrink the margin first, then the item size
        if (screenAdaption) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            float paddingLm = 24;
            float paddingSvg = 12;
            // Available width in dp is pixels over density, less 24dp and 12dp of fixed padding;
            // for example, 1440px at density 3.5 gives 411.4dp, and 411.4 minus 36 gives 375.4dp.
            float screenWidth = displayMetrics.widthPixels / displayMetrics.density - paddingLm - paddingSvg;

            double remainWidthDp = screenWidth - (itemLeftMargin * 5);
            double totalSvgWidthDp = svgSize * 5.5;
            // Keeps 54dp tiles while five 8dp gaps plus 5.5 tiles fit. For 375.4dp, 375.4 - 40 =
            // 335.4 exceeds 297, so the margin becomes (int)(375.4 - 297) / 5 = 78 / 5 = 15dp,
            // because the cast covers only the difference and the division is integer.
            if (remainWidthDp - totalSvgWidthDp > 0) {
                itemLeftMargin = (int) (screenWidth - totalSvgWidthDp) / 5;
            } else {
                // When the tiles are too wide, the gaps are dropped and the width is split over
                // 5.5 tiles, with a floor of 44dp. For 1080px at density 3, 324dp gives 284 < 297,
                // so svgSize = (int)(324 / 5.5) = 58dp.
                itemLeftMargin = 0;
                svgSize = (int) (screenWidth / 5.5);
                svgSize = Math.max(44, svgSize);
            }
        }
        containerView = new FrameLayout(getContext());
        // The tile is svgSize dp wide and always 72dp tall, and the icon, label and dot are placed
        // inside this container, not in the outer frame.
        LayoutParams containerParams = new LayoutParams(DimenUtil.dpToPx(svgSize), DimenUtil.dpToPx(72.0f));
        containerView.setLayoutParams(containerParams);

        containerView.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(8.f), DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(8.0f), Color.parseColor("#FFFFFF")));
        addView(containerView);

        iconView = new RoundedImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutParams iconLayout = new LayoutParams(DimenUtil.dpToPx(24.0f), DimenUtil.dpToPx(24.0f));
        iconLayout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        iconLayout.topMargin = DimenUtil.dpToPx(15.0f);
        containerView.addView(iconView, iconLayout);

        labelView = new TextView(getContext());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
        labelView.setTextColor(Color.parseColor("#333333"));
        labelView.setGravity(Gravity.CENTER);
        LayoutParams lableLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The label sits 13dp above the container's bottom, and the 3dp dot sits 3dp above the
        // bottom beneath it.
        lableLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lableLp.bottomMargin = DimenUtil.dpToPx(13.0f);
        containerView.addView(labelView, lableLp);

        selectedIndicator = new View(getContext());
        Drawable drawable = ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(1.5f), DimenUtil.dpToPx(1.5f), DimenUtil.dpToPx(1.5f), DimenUtil.dpToPx(1.5f), Color.BLACK);
        selectedIndicator.setBackground(drawable);
        LayoutParams indicatorParams = new LayoutParams(DimenUtil.dpToPx(3.0f), DimenUtil.dpToPx(3.0f));
        indicatorParams.bottomMargin = DimenUtil.dpToPx(3.0f);
        indicatorParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        containerView.addView(selectedIndicator, indicatorParams);
    }

    /**
     * Builds a new 8dp-radius background on every call. super.setSelected is not called, so the
     * view's own selected flag is left as it was.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            containerView.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(8.f), DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(8.0f), Color.parseColor("#F4F5FA")));
        } else {
            containerView.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(8.f), DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(8.0f), Color.parseColor("#FFFFFF")));
        }
    }

    /**
     * Writes into the existing layout params without requestLayout, so the change applies on the
     * next layout pass. The first tile gets a fixed 12dp inset instead of itemLeftMargin.
     */
    public void applyFirstMargin() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        LayoutParams layoutParams = (LayoutParams) containerView.getLayoutParams();
        layoutParams.leftMargin = DimenUtil.dpToPx(12.0f);
        layoutParams.rightMargin = 0;
    }

    public void applyMiddleMargin() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        LayoutParams layoutParams = (LayoutParams) containerView.getLayoutParams();
        layoutParams.leftMargin = DimenUtil.dpToPx((float) itemLeftMargin);
        layoutParams.rightMargin = 0;
    }

    public void applyLastMargin() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        LayoutParams layoutParams = (LayoutParams) containerView.getLayoutParams();
        layoutParams.leftMargin = DimenUtil.dpToPx((float) itemLeftMargin);
        layoutParams.rightMargin = 0;
    }

    /**
     * The dot has bottom gravity in a FrameLayout, so setting it to GONE does not move the label.
     */
    public void setAdjustedStatus(boolean adjust) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, adjust});
            return;
        }
        if (adjust) {
            selectedIndicator.setVisibility(VISIBLE);
        } else {
            selectedIndicator.setVisibility(GONE);
        }
    }
}
