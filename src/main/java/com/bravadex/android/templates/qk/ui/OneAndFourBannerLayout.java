/*
 * Shows one rank as a banner: an image filling the layout, a one-line title near the top and a
 * one-line subtitle placed below the title. setData stores the rank in currentRanks, fills the
 * image and texts, and then calls applySkin. applySkin colors both texts from that rank's title
 * color, so a skin pass follows the last non-null rank bound.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b60.SkinAware;

import com.bravadex.android.templates.data.NativeRankBook;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TextWidget;

import attach.ViewAttachRegistry;

/**
 * Registers with ViewAttachRegistry while attached and unregisters on detach, like the other
 * skin-aware views in this package.
 */
public class OneAndFourBannerLayout extends RelativeLayout implements SkinAware {
    private final TextWidget titleView;
    private final TextWidget subTitleView;
    private ImageWidget imageView;
    /**
     * Placeholder shown when there is no rank or no image URL. It is also set as the image
     * widget's default drawable.
     */
    private Drawable placeholderDrawable;
    /**
     * Last rank passed to setData, or null. applySkin reads it to choose text colors.
     */
    private NativeRankBook.Ranks currentRanks;

    public OneAndFourBannerLayout(@NonNull Context context) {
        this(context, null);
    }

    public OneAndFourBannerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageWidget(context);
        // The image corners use radius 8 on the first two corner arguments and 0 on the other two.
        imageView.setCornerRadii(8, 8, 0, 0);
        // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        placeholderDrawable = DrawableUtils2.createCornerDrawable(0,
                0, 0,0, Color.parseColor("#FFD8D8D8"));
        imageView.setDefaultDrawable(placeholderDrawable);

        addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        titleView = new TextWidget(context);
        titleView.setAdaptiveTextSize(20f);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setMaxLines(1);
        // A fixed id is required because the subtitle's BELOW rule refers to the title by id. A
        // view without an id gives that rule nothing to anchor to.
        titleView.setId(1000);

        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleViewParams.topMargin = DensityUtils.dip2px(context, 20f);
        titleViewParams.leftMargin = DensityUtils.dip2px(context, 16f);
        titleViewParams.rightMargin = DensityUtils.dip2px(context, 16f);
        addView(titleView, titleViewParams);

        subTitleView = new TextWidget(context);
        subTitleView.setAdaptiveTextSize(13f);
        subTitleView.setMaxLines(1);


        RelativeLayout.LayoutParams subTitleViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subTitleViewParams.addRule(RelativeLayout.BELOW, titleView.getId());
        subTitleViewParams.topMargin = DensityUtils.dip2px(context, 6f);
        subTitleViewParams.leftMargin = DensityUtils.dip2px(context, 16f);
        subTitleViewParams.rightMargin = DensityUtils.dip2px(context, 16f);
        addView(subTitleView, subTitleViewParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewAttachRegistry.attach(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewAttachRegistry.detach(getContext(), this);
        super.onDetachedFromWindow();
    }

    public void setData(NativeRankBook.Ranks ranks) {
        currentRanks = ranks;
        // Null clears the image to the placeholder and empties both texts. It returns before
        // applySkin, so the texts keep their previous colors.
        if (ranks == null){
            imageView.setImageDrawable(placeholderDrawable);
            titleView.setText("");
            subTitleView.setText("");
            return;
        }
        String imgUrl = ranks.getImgUrl();
        // A null or empty URL shows the placeholder instead of loading an image.
        if (!TextUtils.isEmpty(imgUrl)) {
            imageView.setData(imgUrl);
        } else {
            imageView.setImageDrawable(placeholderDrawable);
        }
        String title = ranks.getTitle();
        // A null or empty title or subtitle is replaced with an empty string, clearing any text
        // left from an earlier rank.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText("");
        }
        String subTitle = ranks.getSubTitle();
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setText(subTitle);
        } else {
            subTitleView.setText("");
        }
        // Colors are reapplied only after the texts are set, so they follow the new rank.
        applySkin();
    }

    @Override
    public void applySkin() {
        TextWidget tvTitle = titleView;
        TextWidget tvSubTitle = subTitleView;
        // Without a bound rank, nothing is recolored and the current colors stay.
        if (currentRanks == null) {
            return;
        }
        String titleColor = currentRanks.getTitleColor();
        try {
            // The title color drives both the title and the subtitle. In night mode that color is
            // scaled by alpha 0.6.
            int titleColor1 = Color.parseColor(titleColor);
            tvTitle.setTextColor(SkinHelper.isNightMode(getContext())
                    ? SkinHelper.applyAlpha(titleColor1, 0.6f) : titleColor1);
            tvSubTitle.setTextColor(SkinHelper.isNightMode(getContext())
                    ? SkinHelper.applyAlpha(titleColor1, 0.6f) : titleColor1);
        } catch (Exception ignore) {
            tvTitle.setTextColor(getResources().getColor(R.color.CO1));
            tvSubTitle.setTextColor(getResources().getColor(R.color.CO1));
        }
    }
}
