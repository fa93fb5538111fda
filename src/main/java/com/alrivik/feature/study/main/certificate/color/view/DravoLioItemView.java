/*
 * Shows one background colour as a 40dp tile with 8dp rounded corners and a 16dp check icon
 * centred in it. setColor(DravoLioModel) picks a flat fill when the parsed start and end colours
 * are equal and a top-to-bottom gradient otherwise. Pure white goes through
 * createStrokedRoundRectDrawable with the extra 0xfff2f2f2 colour instead of the plain rounded
 * rect. updateCheckState shows or hides the icon and tints it black or white.
 */
package com.alrivik.feature.study.main.certificate.color.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtil;

/**
 * 自拍选择背景色界面颜色I项
 */
public class DravoLioItemView extends FrameLayout {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Public handle to the check icon. Within this class only updateCheckState changes its
     * visibility and tint.
     */
    public ImageView checkIcon;

    public DravoLioItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public DravoLioItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        Context viewContext = getContext();

        checkIcon = new ImageView(viewContext);
        checkIcon.setImageDrawable(ResourceUtil.getDrawable("ic_camera_clothes_selected.png"));
        addView(checkIcon, new LayoutParams(DimenUtil.dpToPxI(16), DimenUtil.dpToPxI(16)) {{
            gravity = Gravity.CENTER;
        }});

        // The tile sets its own 40dp size and 4dp side margins. A container that keeps these
        // params therefore places adjacent tiles 8dp apart.
        LayoutParams itemLayoutParams =  new LayoutParams(DimenUtil.dpToPxI(40), DimenUtil.dpToPxI(40)) {{
            leftMargin = DimenUtil.dpToPxI(4);
            rightMargin = DimenUtil.dpToPxI(4);
        }};
        setLayoutParams(itemLayoutParams);
    }

    public void setColor(DravoLioModel colorModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, colorModel});
            return;
        }
        // Colours are compared after parsing, so two strings that both fail to parse become white
        // and take the solid branch.
        if (colorModel.getEndColor() == colorModel.getStartColor()) {
            setColor(colorModel.getStartColor());
        } else {
            // 渐变背景的情况
            setColorBackground(colorModel.getStartColor(), colorModel.getEndColor());
        }
    }

    /**
     * Separate from the public setColor(DravoLioModel), which it serves for solid colours.
     */
    private void setColor(int color) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, color});
            return;
        }
        // Matches opaque white exactly. For example, 0xFFFEFEFE takes the plain branch instead.
        if (color == Color.WHITE) {
            setBackground(ResourceUtil.createStrokedRoundRectDrawable(0xfff2f2f2, DimenUtil.dpToPxI(2), color, color, DimenUtil.dpToPxI(8)));
        } else {
            setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPxI(8), DimenUtil.dpToPxI(8), DimenUtil.dpToPxI(8), DimenUtil.dpToPxI(8), color));
        }
    }

    private void setColorBackground(int startColor, int endColor) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, startColor, endColor});
            return;
        }
        GradientDrawable normalBackground = new GradientDrawable();
        normalBackground.setCornerRadius(DimenUtil.dpToPxI(8));
        // TOP_BOTTOM puts startColor at the top and endColor at the bottom. The 8dp radius matches
        // the solid-colour drawables.
        normalBackground.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        normalBackground.setColors(new int[]{ startColor, endColor });
        setBackground(normalBackground);
    }

    public void updateCheckState(boolean select, boolean isDark) {
        if (select) {
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            checkIcon.setVisibility(View.GONE);
        }
        // The tint is applied even while the icon is hidden, so it is already correct when the
        // icon next becomes visible.
        checkIcon.setColorFilter(isDark ? Color.BLACK : Color.WHITE);
    }
}
