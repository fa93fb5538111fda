/*
 * One selectable pay mode tile: an icon, a bold name, an optional tips badge and a corner check
 * icon shown only while selected. setSelected is overridden so each selection change redraws the
 * rounded background of the inner vip_pay_mode_ll layout, and updateSkin repeats that step with
 * isSelected() so a skin pass keeps the current selection look. The owner fills the tile through
 * setPayMode and setTips, and the view is registered with SkinBridge while attached.
 */
package com.uc.application.novel.vip.paymode;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;

import dimen.DimenUtils;
import novelcommon.SkinBridge;

import b60.SkinAware;

/**
 * 开通会员页面中，支付方式 view
 */
public class MemberPayModeItemView extends RelativeLayout implements SkinAware {

    private final TextWidget tipsView;
    private final ImageView iconView;
    private final TextWidget nameView;
    private final ImageView selectIconView;

    public MemberPayModeItemView(Context context) {
        this(context, null);
    }

    public MemberPayModeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.novel_vip_pay_mode_item_layout, this);
        tipsView = findViewById(R.id.pay_mode_tips);
        tipsView.getPaint().setFakeBoldText(true);

        iconView = findViewById(R.id.vip_pay_mode_icon);
        nameView = findViewById(R.id.vip_pay_mode_name);
        nameView.getPaint().setFakeBoldText(true);

        selectIconView = findViewById(R.id.vip_pay_mode_right_bottom_select);

        updateSkin();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinBridge.register(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinBridge.unregister(getContext(), this);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // super runs first so the selected state is already stored when the background and check
        // icon are redrawn.
        updateBackground(selected);
    }

    /**
     * The drawable is rebuilt from the current color resources on every call, so calling it from
     * updateSkin picks up new skin colors. Selected uses createStrokeDrawable with a 1dp width and
     * the check icon; unselected uses a plain CO8 round fill and hides the check with GONE; both
     * keep 8dp corners.
     */
    private void updateBackground(boolean selected) {
        int cornerRadius = DimenUtils.dpToPx(8.0F);
        if (selected) {
            findViewById(R.id.vip_pay_mode_ll).setBackgroundDrawable(
                    DrawableUtils2.createStrokeDrawable(
                            getContext().getResources().getColor(R.color.co_9_dark),
                            DimenUtils.dpToPx(1.0F),
                            getContext().getResources().getColor(R.color.CO5),
                            cornerRadius
                    )
            );
            selectIconView.setVisibility(View.VISIBLE);
        } else {
            selectIconView.setVisibility(View.GONE);
            findViewById(R.id.vip_pay_mode_ll).setBackgroundDrawable(
                    DrawableUtils2.createRoundDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                            getContext().getResources().getColor(R.color.CO8))
            );
        }
    }

    public void setPayMode(int iconId, String name) {
        iconView.setImageResource(iconId);
        nameView.setText(name);
    }

    public void setTips(String tips) {
        // Null or empty tips hide the badge with GONE, so it takes no space in the layout.
        if (TextUtils.isEmpty(tips)) {
            tipsView.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(tips);
        }
    }

    @Override
    public void updateSkin() {
        // The name gets a state list of CO1 and CO3, so its color can change with the view's state
        // without another call here.
        ColorStateList nameTextColor = SkinHelper.createColorStateList(
                getContext().getResources().getColor(R.color.CO1),
                getContext().getResources().getColor(R.color.CO3)
        );
        nameView.setTextColor(nameTextColor);

        // The tips badge gets 6dp rounding on three corners and a square fourth corner.
        int radius = DimenUtils.dpToPx(6.0F);
        ShapeDrawable shapeDrawable = DrawableUtils2.createRoundDrawable(radius, radius, radius, 0,
                getContext().getResources().getColor(R.color.CO27));
        tipsView.setBackgroundDrawable(shapeDrawable);

        updateBackground(isSelected());

        Drawable selectDrawable = getContext().getResources().getDrawable(R.drawable.vip_page_pay_mode_selected);
        selectIconView.setImageDrawable(selectDrawable);

        ColorFilter colorFilter = SkinBridge.getColorFilter(getContext());
        // Only the mode icon is tinted with the skin filter; the check icon and backgrounds use
        // their resource colors as is.
        iconView.setColorFilter(colorFilter);
    }
}
