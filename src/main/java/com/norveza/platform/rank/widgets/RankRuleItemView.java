/*
 * Shows one rule entry of a vertical rule list as a name with a selection indicator. For operation
 * rules it adds wing icons beside the name. setData stores the item and sets the indicator
 * visibility, the name and the wing icons. Text colour, background and boldness are applied only
 * in onSkinUpdate, so that method must run after each bind for the selected look to match the
 * data. The skin listener is registered only while the view is attached.
 */
package com.norveza.platform.rank.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;

import b60.SkinAware;

import com.bravadex.android.templates.components.DimenUtils;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.rank.data.RuleItem;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;

import appconfig.ConfigHelper;

public class RankRuleItemView extends RelativeLayout implements SkinAware {

    private RelativeLayout rootLayout;
    private View indicatorView;
    private TextWidget nameWidget;

    /**
     * Item from the last non-null setData; onSkinUpdate does nothing until one has been set.
     */
    private RuleItem ruleItem;

    public RankRuleItemView(Context context) {
        this(context, null);
    }

    public RankRuleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_rank_rule_item, this);
        rootLayout = findViewById(R.id.rule_item_root);
        indicatorView = findViewById(R.id.rule_item_indicator);
        nameWidget = findViewById(R.id.rule_item_name);
    }

    /**
     * For operation rules it picks one of four resources per side, from selected or not crossed
     * with night or day. It gives both 7 x 14 dp bounds, which setCompoundDrawables needs to draw
     * them. Other rule types have their compound drawables cleared, so a reused view loses old
     * wings.
     */
    private void applyWingDrawables(RuleItem ruleItem) {
        if (ruleItem == null) {
            return;
        }
        boolean isSelect = ruleItem.isSelect();
        if (RuleItem.isOperationRule(ruleItem.getRuleType())) {
            Drawable leftDrawable = ResourcesCompat
                    .getDrawable(getResources(),
                            isSelect ? ConfigHelper.isNightMode() ? R.drawable.rank_left_wing_img_night : R.drawable.rank_left_wing_img :
                                    ConfigHelper.isNightMode() ? R.drawable.rank_left_wing_img_gray_night : R.drawable.rank_left_wing_img_gray,
                            null);
            Drawable rightDrawable = ResourcesCompat
                    .getDrawable(getResources(),
                            isSelect ? ConfigHelper.isNightMode() ? R.drawable.rank_right_wing_img_night : R.drawable.rank_right_wing_img :
                                    ConfigHelper.isNightMode() ? R.drawable.rank_right_wing_img_gray_night : R.drawable.rank_right_wing_img_gray,
                            null);
            if (leftDrawable != null) {
                leftDrawable.setBounds(0, 0, DensityUtils.dip2px(getContext(), 7F),
                        DensityUtils.dip2px(getContext(), 14F));
            }
            if (rightDrawable != null) {
                rightDrawable.setBounds(0, 0, DensityUtils.dip2px(getContext(), 7F),
                        DensityUtils.dip2px(getContext(), 14F));
            }
            nameWidget.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
        } else {
            nameWidget.setCompoundDrawables(null, null, null, null);
        }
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

    public void setData(RuleItem ruleItem) {
        // A null item is ignored, leaving the view showing whatever was bound before.
        if (ruleItem == null) {
            return;
        }
        this.ruleItem = ruleItem;

        if (ruleItem.isSelect()) {
            indicatorView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the indicator's space, so names line up whether or
            // not a row is selected.
            indicatorView.setVisibility(INVISIBLE);
        }

        String name = ruleItem.getRuleName();
        if (!TextUtils.isEmpty(name)) {
            nameWidget.setText(name);
        } else {
            nameWidget.setText("");
        }

        applyWingDrawables(this.ruleItem);
    }

    @Override
    public void onSkinUpdate() {
        if (ruleItem == null) {
            return;
        }

        // The indicator gets a 4 dp radius on the second and third corner arguments of
        // createRoundRectDrawable and 0 on the others.
        final int radius = (int) DimenUtils.dp2px(getContext(), 4F);
        Drawable indicatorDrawable = SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO10),
                0, radius, radius, 0);
        indicatorView.setBackgroundDrawable(indicatorDrawable);

        // Selected rows get CO1 bold text on a CO9 background. Unselected rows get CO2 regular
        // text on a transparent background, which resets a reused row.
        if (ruleItem.isSelect()) {
            nameWidget.setTextColor(getResources().getColor(R.color.CO1));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.CO9));
            nameWidget.getPaint().setFakeBoldText(true);
        } else {
            nameWidget.setTextColor(getResources().getColor(R.color.CO2));
            rootLayout.setBackgroundColor(Color.TRANSPARENT);
            nameWidget.getPaint().setFakeBoldText(false);
        }

        // Called again here because the wing resources depend on night mode, which a skin change
        // can switch.
        applyWingDrawables(ruleItem);
    }
}
