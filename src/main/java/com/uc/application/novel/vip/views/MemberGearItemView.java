/*
 * Displays one membership price option (a "gear") from a MonthlyInfo: name, final price, an
 * optional original price, and optional top and bottom promotion tags. bindMonthlyInfo fills the
 * texts and visibility and pushes the option's selection state into the child views. onSkinChanged
 * then derives colours and backgrounds from that state and from the tip style settings. The two
 * methods share the stored monthlyInfo, and onSkinChanged does nothing until a non-null one has
 * been bound. Skin hooks are applied on attach and removed on detach.
 */
package com.uc.application.novel.vip.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.member.model.bean.memberpage.sub.MonthlyInfo;
import com.norveza.platform.member.model.bean.memberpage.sub.StyleCfg;
import com.norveza.platform.member.model.bean.memberpage.sub.Tips;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;

import novel.member.MemberViewUtils;

import quark.novel.util.SkinImageUtils;
import quark.novel.util.ThemeDrawables;

/**
 * 会员档位 item
 */
public class MemberGearItemView extends ConstraintLayout implements SkinAware {

    private final TextWidget promotionText;
    private final TextWidget nameText;
    private final TextWidget priceText;
    private final TextWidget unitText;
    private final TextWidget originPriceText;
    private final TextWidget bottomPromotionText;
    private final ConstraintLayout mainLayout;
    /**
     * Last bound value; may be null, in which case onSkinChanged leaves all styling untouched.
     */
    private MonthlyInfo monthlyInfo;

    public MemberGearItemView(Context context) {
        this(context, null);
    }

    public MemberGearItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.novel_vip_gear_item_layout, this);

        promotionText = findViewById(R.id.vip_gear_item_promotion);
        nameText = findViewById(R.id.vip_gear_item_name);
        priceText = findViewById(R.id.vip_gear_item_price);
        unitText = findViewById(R.id.vip_gear_item_unit);
        originPriceText = findViewById(R.id.vip_gear_item_origin_price);
        bottomPromotionText = findViewById(R.id.vip_gear_item_bottom_promotion);
        mainLayout = findViewById(R.id.vip_gear_main);

        nameText.getPaint().setFakeBoldText(true);
        priceText.getPaint().setFakeBoldText(true);
        unitText.getPaint().setFakeBoldText(true);

    }

    /**
     * isDigitFont only affects the top margin of the main block; the typeface itself is set
     * through setDigitTypeface.
     */
    public void bindMonthlyInfo(MonthlyInfo monthlyInfo, boolean isDigitFont) {
        // Stored before the null check, so binding null also stops later skin refreshes from
        // restyling the view.
        this.monthlyInfo = monthlyInfo;

        if (monthlyInfo == null) {
            // With null input the texts and visibility from any earlier bind are left as they
            // were.
            return;
        }

        String goodsName = monthlyInfo.getPlayTitle();
        nameText.setText(goodsName);

        String price = MemberViewUtils.formatNumber(monthlyInfo.getFinalPrice());
        priceText.setText(price);

        Tips tips = monthlyInfo.getTips();
        Tips.Tip conf = null;
        if (tips != null) {
            conf = tips.getPriceTip();
        }
        // Original-price text comes from the price tip when it has text, and is then shown without
        // strike-through.
        String originPrice = conf != null ? conf.getText() : "";
        if (TextUtils.isEmpty(originPrice)) {
            // With no tip text, the formatted original amount is shown struck through only if it
            // differs from the formatted final price. For example, "18" vs "12" gives "￥18". When
            // both strings are equal, originPrice stays empty and the view is cleared.
            if (!TextUtils.equals(MemberViewUtils.formatNumber(monthlyInfo.getOrgMoney()), price)) {
                originPrice = "￥" + MemberViewUtils.formatNumber(monthlyInfo.getOrgMoney());
                // setFlags replaces all paint flags, so anti-aliasing has to be passed again
                // together with the strike-through.
                originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
        } else {
            originPriceText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }
        originPriceText.setText(originPrice);

        // conf is reused for each tip in turn, so it is reset here so the bottom tip cannot fall
        // back to the price tip.
        conf = null;
        if (tips != null) {
            conf = tips.getBottomTip();
        }
        String bottomPromotion = conf != null ? conf.getText() : "";
        if (! TextUtils.isEmpty(bottomPromotion)) {
            bottomPromotionText.setText(bottomPromotion);
            bottomPromotionText.setVisibility(View.VISIBLE);
        } else {
            bottomPromotionText.setVisibility(View.GONE);
        }

        String promotion = "";
        if (tips != null) {
            conf = tips.getActTip();
            promotion = conf != null ? conf.getText() : "";
        }

        ConstraintLayout.LayoutParams params = (LayoutParams) mainLayout.getLayoutParams();
        // The main block is pushed down 8 dp when the digit font is used, and 0 otherwise. The
        // params object is changed in place.
        params.topMargin = isDigitFont ? ThemeDrawables.dpToPx(8) : 0;

        if (! TextUtils.isEmpty(promotion)) {
            promotionText.setText(promotion);
            promotionText.setVisibility(View.VISIBLE);
        } else {
            promotionText.setVisibility(View.GONE);
        }

        // These selected states pick the colour from the ColorStateLists built in onSkinChanged.
        nameText.setSelected(monthlyInfo.isSelect());
        unitText.setSelected(monthlyInfo.isSelect());
        priceText.setSelected(monthlyInfo.isSelect());
        originPriceText.setSelected(monthlyInfo.isSelect());
        // Refreshed after every bind because the backgrounds depend on isSelect and on the act
        // tip's style.
        onSkinChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinImageUtils.applySkin(getContext(), this);
        // Re-applied on attach so colours match the skin that is current at that moment.
        onSkinChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinImageUtils.removeSkin(getContext(), this);
    }

    public void setDigitTypeface(Typeface typeface) {
        // A null typeface is ignored. Name and unit texts always keep their own typeface.
        if (typeface != null) {
            priceText.setTypeface(typeface);
            originPriceText.setTypeface(typeface);
            bottomPromotionText.setTypeface(typeface);
        }
    }

    @Override
    public void onSkinChanged() {
        // Nothing to style before a non-null bind, because every background below depends on
        // monthlyInfo.
        if (monthlyInfo == null) {
            return;
        }

        ColorStateList nameStateList = SkinHelper.createColorStateList(getContext().getResources().getColor(R.color.CO21),
                getContext().getResources().getColor(R.color.CO1));
        nameText.setTextColor(nameStateList);

        ColorStateList priceStateList = SkinHelper.createColorStateList(getContext().getResources().getColor(R.color.CO21),
                getContext().getResources().getColor(R.color.CO1));
        priceText.setTextColor(priceStateList);

        ColorStateList unitStateList = SkinHelper.createColorStateList(getContext().getResources().getColor(R.color.CO21),
                getContext().getResources().getColor(R.color.CO1));
        unitText.setTextColor(unitStateList);

        ColorStateList oriStateList = SkinHelper.createColorStateList(SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO21), 0.75f),
                getContext().getResources().getColor(R.color.CO3));
        originPriceText.setTextColor(oriStateList);

        // Selected and unselected gears use different backgrounds for the main block and for the
        // bottom tag.
        if (monthlyInfo.isSelect()) {
            mainLayout.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.member_window_gear_item_bg));
        } else {
            mainLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.novel_member_item_background));
        }

        int radius = ThemeDrawables.dpToPx(8);
        if (monthlyInfo.isSelect()) {
            // Only the two radius arguments are non-zero here, so the bottom tag is rounded on two
            // corners.
            bottomPromotionText.setBackgroundDrawable(DrawableUtils2.createRoundRectDrawable(0, 0, radius, radius, getResources().getColor(R.color.CO22)));
        } else {
            bottomPromotionText.setBackgroundDrawable(DrawableUtils2.createRoundRectDrawable(0, 0, radius, radius, getResources().getColor(R.color.CO22_1)));
        }
        Tips tips = monthlyInfo.getTips();
        Tips.Tip conf = null;
        if (tips != null) {
            conf = tips.getActTip();
            if (conf != null) {
                StyleCfg styleCfg = conf.getStyleCfg();
                if (styleCfg != null) {
                    String fontColor = styleCfg.getFontColor();
                    String backGroundColor = styleCfg.getBackGroundColor();
                    // Custom tag colours are used only outside dark mode, and only when both
                    // colours are present.
                    if (!SkinHelper.isDarkContext(getContext())) {
                        if (! TextUtils.isEmpty(fontColor) && ! TextUtils.isEmpty(backGroundColor)) {
                            try {
                                // Color.parseColor throws IllegalArgumentException for a string it
                                // cannot parse, which drops through to the default styling.
                                int fontColorInt = Color.parseColor(fontColor);
                                int bgColorInt = Color.parseColor(backGroundColor);
                                promotionText.setTextColor(fontColorInt);
                                int round = ThemeDrawables.dpToPx(6);
                                promotionText.setBackgroundDrawable(DrawableUtils2.createRoundRectDrawable(round, round, round, 0, bgColorInt));
                                // The return skips the default styling below; it runs only when
                                // both colours parsed.
                                return;
                            } catch (IllegalArgumentException e) {
                                // A colour that does not parse gets the default styling below.
                            }
                        }
                    }
                }
            }
        }

        // Default tag look, used when there is no act tip style, in dark mode, or when a colour is
        // empty or invalid.
        promotionText.setTextColor(getContext().getResources().getColor(R.color.CO20));
        promotionText.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.novel_vip_gear_top_tip_bg));
    }
}
