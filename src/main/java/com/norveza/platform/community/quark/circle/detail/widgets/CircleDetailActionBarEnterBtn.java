/*
 * Adapts the circle join button for the action bar. After the base constructor runs, it shrinks
 * the texts and the add icon to 12dp and sets inActionBar, and its applySkin paints the add text,
 * the icon and the state views in CO25 tones.
 */
package com.norveza.platform.community.quark.circle.detail.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

public class CircleDetailActionBarEnterBtn extends CircleDetailEnterBtn {

    public CircleDetailActionBarEnterBtn(@NonNull Context context) {
        this(context, null);
    }

    /**
     * These sizes are set after super, so they replace whatever the base constructor applied.
     */
    public CircleDetailActionBarEnterBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        addText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        enteredStatusBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        addIconView.getLayoutParams().width = DensityUtils.dip2px(context, 12);
        addIconView.getLayoutParams().height = DensityUtils.dip2px(context, 12);
        actionStatusBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        inActionBar = true;
    }

    /**
     * The three state views share one style: CO25 at 6% alpha with 11dp corners, half of the 22dp
     * item height that CircleDetailActionBar sets. Each view gets its own ShapeDrawable. The
     * entered and action texts use CO25 at 50% alpha, while the add text and icon use full CO25.
     */
    @Override
    public void applySkin() {
        addText.setTextColor(getContext().getResources().getColor(R.color.CO25));
        Drawable addDrawable = getContext().getResources().getDrawable(R.drawable.circle_enter_btn_icon);
        SkinHelper.tintDrawable(addDrawable, getContext().getResources().getColor(R.color.CO25));
        addDrawable.mutate();
        addIconView.setBackgroundDrawable(addDrawable);

        int exitedBgColor = SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO25), 0.06f);
        int exitedRadius = DensityUtils.dip2px(getContext(), 11);
        ShapeDrawable exitedBg = SkinHelper.createRoundRectDrawable(exitedBgColor, exitedRadius, exitedRadius, exitedRadius, exitedRadius);
        exitedStatusView.setBackground(exitedBg);
        int enterBgColor = SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO25), 0.06f);
        int enterRadius = DensityUtils.dip2px(getContext(), 11);
        ShapeDrawable enteredBg = SkinHelper.createRoundRectDrawable(enterBgColor, enterRadius, enterRadius, enterRadius, enterRadius);
        enteredStatusBtn.setBackground(enteredBg);
        enteredStatusBtn.setTextColor(SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO25), 0.5f));

        int actionBgColor = SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO25), 0.06f);
        int actionRadius = DensityUtils.dip2px(getContext(), 11);
        ShapeDrawable actionBg = SkinHelper.createRoundRectDrawable(actionBgColor, actionRadius, actionRadius, actionRadius, actionRadius);
        actionStatusBtn.setBackground(actionBg);
        actionStatusBtn.setTextColor(SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO25), 0.5f));
    }
}
