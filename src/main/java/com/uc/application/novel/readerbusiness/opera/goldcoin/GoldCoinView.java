/*
 * Builds the reader's gold coin badge in code: an 18dp-tall rounded container holding a 12dp coin
 * icon and a 10dp label. Its colors come from the skin context, with R_CO_30 as the container
 * background and R_CO_32 tinting both the icon and the text. Nothing here sets the label text or
 * listens for skin changes, so the colors are fixed when the view is constructed.
 */
package com.uc.application.novel.readerbusiness.opera.goldcoin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.alrivik.ui.resource.ResourceUtil;
import app.skin2.SkinUtils;
import util.DimenUtil;

/**
 * 阅读器金币控件
 *
 */
public class GoldCoinView extends FrameLayout {

    private ImageView iconView;

    private TextView textView;

    private LinearLayout container;

    public GoldCoinView(@NonNull Context context) {
        this(context, null);
    }

    public GoldCoinView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldCoinView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The container wraps its content in width but has a fixed 18dp height, and is centered
        // vertically inside this FrameLayout.
        container = new LinearLayout(getContext());
        int density = ResourceUtil.sDensity;
        int visibleHeight = DimenUtil.dpToPx(18.0F);
        LayoutParams containerLp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                visibleHeight);
        containerLp.gravity = Gravity.CENTER_VERTICAL;
        addView(container, containerLp);

        // A 12dp square frame holds the icon, 5dp from the container's left edge. The ImageView
        // fills the frame, and FIT_CENTER keeps the icon's aspect ratio.
        FrameLayout imgContainer = new FrameLayout(getContext());
        int iconSize = DimenUtil.dpToPx(12.0F);
        LinearLayout.LayoutParams imgContainerLp = new LinearLayout.LayoutParams(iconSize, iconSize);
        imgContainerLp.leftMargin = DimenUtil.dpToPx(5.0F);
        imgContainerLp.gravity = Gravity.CENTER_VERTICAL;
        container.addView(imgContainer, imgContainerLp);

        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgContainer.addView(iconView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        textView = new TextView(getContext());
        // The size is in dip, not sp, so the label does not follow the system font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // 3dp of space after the icon and 5dp before the right edge, matching the icon's 5dp left
        // margin.
        textLp.leftMargin = DimenUtil.dpToPx(3.0F);
        textLp.rightMargin = DimenUtil.dpToPx(5.0F);
        textLp.gravity = Gravity.CENTER_VERTICAL;
        container.addView(textView, textLp);
        // The skin index selects among the per-skin colors below; values other than 0 to 3 match
        // no branch.
        int skinIndex = SkinUtils.getSkinIndex(getContext());
        // Both colors are read from the skin context's resources, so they follow the active skin.
        int skinColorOpacity30 = SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.R_CO_30);
        int textColor = SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.R_CO_32);
        // 以下按皮肤计算的颜色未被使用，背景使用 R_CO_30
        int backgroundColor;
        int textColorOpacity30;
        if (skinIndex == 0) {
            backgroundColor = Color.parseColor("#B3F8F8F8");
        } else if (1 == skinIndex) {
            backgroundColor = Color.parseColor("#66FEFBF5");
            textColorOpacity30 = Color.parseColor("#B3F8F8F8");
        } else if (2 == skinIndex) {
            backgroundColor = Color.parseColor("#66E0F1DD");
            textColorOpacity30 = Color.parseColor("#B3F8F8F8");
        } else if (3 == skinIndex) {
            backgroundColor = Color.parseColor("#661F2020");
            textColorOpacity30 = Color.parseColor("#B31F2020");
        }
        if (container != null) {
            int roundCornerRadius = DimenUtil.dpToPx(10.0F);
            container.setBackground(ResourceUtil.createRoundRectDrawable(
                    roundCornerRadius, roundCornerRadius, roundCornerRadius, roundCornerRadius,
                     skinColorOpacity30
            ));
        }

        if (iconView != null) {
            Drawable icon = ResourceUtil.getDrawable("novel_topbar_gold_coin_icon.png", 480);
            // Tinting with the text color keeps the icon and the label the same color.
            SkinHelper.tintDrawable(icon, textColor);
            iconView.setImageDrawable(icon);
        }
        if (textView != null) {
            textView.setTextColor(textColor);
        }
    }
}
