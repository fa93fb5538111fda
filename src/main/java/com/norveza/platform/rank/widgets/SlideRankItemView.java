/*
 * Builds, in code, a single ranking tab: one centred line of text on a rounded background that
 * shows whether the tab is selected. setData stores the item, sets its name and applies the
 * selected or unselected colours right away. Skin changes re-apply the same styling while the view
 * is attached.
 */
package com.norveza.platform.rank.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import b60.SkinAware;

import com.bravadex.android.templates.components.DimenUtils;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.rank.data.RankItem;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;

/*
* 排行榜Item，带选中态
* */
public class SlideRankItemView extends RelativeLayout implements SkinAware {

    private TextWidget rankText;

    /**
     * Item from the last setData; onSkinUpdate does nothing until one is set.
     */
    private RankItem rankItem;

    public SlideRankItemView(Context context) {
        super(context);
        initViews(context);
    }

    public SlideRankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SlideRankItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // The value named padding is used as the row height: full width by 36 dp tall.
        int padding = (int) DimenUtils.dp2px(context, 36);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, padding);
        setLayoutParams(layoutParams);

        rankText = new TextWidget(context);
        // The name stays on one line and is cut with an ellipsis at the end. 5 dp of horizontal
        // padding keeps the text off the rounded edges.
        rankText.setAdaptiveTextSize(15);
        rankText.setMaxLines(1);
        rankText.setEllipsize(TextUtils.TruncateAt.END);
        int paddingStart = DensityUtils.dip2px(context, 5);
        int paddingEnd = DensityUtils.dip2px(context, 5);
        rankText.setPadding(paddingStart, 0, paddingEnd, 0);
        LayoutParams rankParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the parent, so short names sit in the middle of the 36 dp row.
        rankParam.addRule(CENTER_IN_PARENT);
        addView(rankText, rankParam);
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

    /**
     * The item must be non-null, as its name is read at once. Styling is applied here, so a bind
     * needs no separate skin call.
     */
    public void setData(@NonNull RankItem rankItem) {
        this.rankItem = rankItem;
        String name = rankItem.getRankName();
        rankText.setText(name);
        onSkinUpdate();
    }

    @Override
    public void onSkinUpdate() {
        if (rankItem != null) {
            // Selected: CO25 bold text on a CO10 background. Otherwise: CO2 regular text on a CO9
            // background. Both use an 8 dp radius on all four corners, so only colour and weight
            // mark the selection.
            if (rankItem.isSelect()) {
                rankText.setTextColor(getResources().getColor(R.color.CO25));
                rankText.setTypeface(Typeface.DEFAULT_BOLD);
                int color = getResources().getColor(R.color.CO10);
                int rectRadius = DensityUtils.dip2px(getContext(), 8);
                Drawable indicatorDrawable = SkinHelper.createRoundRectDrawable(color,
                        rectRadius, rectRadius, rectRadius, rectRadius);
                setBackgroundDrawable(indicatorDrawable);
            } else {
                rankText.setTypeface(Typeface.DEFAULT);
                rankText.setTextColor(getResources().getColor(R.color.CO2));
                int color = getResources().getColor(R.color.CO9);
                int rectRadius = DensityUtils.dip2px(getContext(), 8);
                Drawable indicatorDrawable = SkinHelper.createRoundRectDrawable(color,
                        rectRadius, rectRadius, rectRadius, rectRadius);
                setBackgroundDrawable(indicatorDrawable);
            }
        }
    }

}
