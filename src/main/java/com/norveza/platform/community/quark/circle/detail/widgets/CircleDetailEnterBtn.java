/*
 * Builds the three visual states of the circle join button and hands them to BaseCircleEnterBtn
 * through its three setters: the join view with icon and text, the already-joined button and the
 * action button. Each state view is inflated against this layout but not attached, so the base
 * class receives them unparented. applySkin colors all three. It runs once in the constructor,
 * before they are handed over, and again on each skin change while the view is attached.
 */
package com.norveza.platform.community.quark.circle.detail.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.widgets.BaseCircleEnterBtn;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;

public class CircleDetailEnterBtn extends BaseCircleEnterBtn implements SkinAware {

    protected final View exitedStatusView;
    protected final TextWidget enteredStatusBtn;
    protected final View addIconView;
    protected TextWidget addText;
    protected TextWidget actionStatusBtn;
    /** Set by the action-bar variant (CircleDetailActionBarEnterBtn). */
    protected boolean inActionBar;
    /** Whether the join icon shows beside the join text; applied with the skin (applySkin). */
    public boolean showIcon = true;

    public CircleDetailEnterBtn(@NonNull Context context) {
        this(context, null);
    }

    public CircleDetailEnterBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is false, so layout params come from this parent but adding the view is
        // left to the base class.
        exitedStatusView = LayoutInflater.from(context).inflate(R.layout.qk_circle_detail_enter_btn_layout, this, false);
        addIconView = exitedStatusView.findViewById(R.id.circle_add_btn_icon);
        addText = exitedStatusView.findViewById(R.id.circle_add_btn_tv);
        // The join text and the action button label are drawn fake-bold in every skin.
        addText.getPaint().setFakeBoldText(true);


        enteredStatusBtn = (TextWidget) LayoutInflater.from(context).inflate(R.layout.qk_circle_detail_enter_disable_btn_layout, this, false);
        actionStatusBtn = (TextWidget) LayoutInflater.from(context).inflate(R.layout.qk_circle_detail_action_btn_layout, this, false);
        actionStatusBtn.getPaint().setFakeBoldText(true);

        // Must run after every state view is inflated, since it styles all of them.
        applySkin();

        setEnteredStatusBtn(enteredStatusBtn);
        setExitedStatusBtn(exitedStatusView);
        setActionStatusBtn(actionStatusBtn);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void applySkin() {
        // Night mode uses CO9_1 for the join text and its tinted icon, otherwise CO1; the action
        // button text follows the same rule.
        final int textColor = SkinHelper.isNightMode(getContext()) ? getContext().getResources().getColor(R.color.CO9_1) : getContext().getResources().getColor(R.color.CO1);
        addText.setTextColor(textColor);

        Drawable mUnEnableAlphaDrawable = getContext().getResources().getDrawable(R.drawable.circle_enter_btn_icon);
        int color = SkinHelper.isNightMode(getContext()) ? getContext().getResources().getColor(R.color.CO9_1) : getContext().getResources().getColor(R.color.CO1);
        SkinHelper.tintDrawable(mUnEnableAlphaDrawable, color);
        mUnEnableAlphaDrawable.mutate();
        addIconView.setBackgroundDrawable(mUnEnableAlphaDrawable);
        // A hidden icon is GONE, so it takes no layout space.
        addIconView.setVisibility(showIcon ? VISIBLE : GONE);

        int BG_COLOR = getContext().getResources().getColor(R.color.CO25);
        // BORDER_SIZE is used as all four corner radii, 13dp each.
        int BORDER_SIZE = DensityUtils.dip2px(getContext(), 13);

        ShapeDrawable drawable = SkinHelper.createRoundRectDrawable(BG_COLOR, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE);
        exitedStatusView.setBackground(drawable);

        // The joined state is a faint form of the same color: CO25 at 6% alpha for the fill and
        // 50% for the text.
        int enterBtnBgColor = SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO25), 0.06f);
        int enterBtnBorderSize = DensityUtils.dip2px(getContext(), 13);
        ShapeDrawable enteredBg = SkinHelper.createRoundRectDrawable(enterBtnBgColor, enterBtnBorderSize, enterBtnBorderSize, enterBtnBorderSize, enterBtnBorderSize);
        enteredStatusBtn.setBackground(enteredBg);
        enteredStatusBtn.setTextColor(SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO25), 0.5f));

        int bgColor1 = getContext().getResources().getColor(R.color.CO25);
        int radius1 = DensityUtils.dip2px(getContext(), 13);
        // The action button repeats the join view's solid CO25 fill and 13dp corners.
        ShapeDrawable actionBg = SkinHelper.createRoundRectDrawable(bgColor1, radius1, radius1, radius1, radius1);
        actionStatusBtn.setBackground(actionBg);
        int actionBtnTextColor = SkinHelper.isNightMode(getContext()) ? getContext().getResources().getColor(R.color.CO9_1) : getContext().getResources().getColor(R.color.CO1);
        actionStatusBtn.setTextColor(actionBtnTextColor);
    }
}
