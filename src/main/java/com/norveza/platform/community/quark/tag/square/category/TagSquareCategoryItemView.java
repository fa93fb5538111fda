/*
 * One row in the left category column. It inflates a layout with a name label and an indicator,
 * shows the category name, and styles the row as selected or not from the category's isItemSelect
 * flag. Styling happens only in updateStyle, which initView calls before any category is set and
 * release calls afterwards.
 */
package com.norveza.platform.community.quark.tag.square.category;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.tag.square.repository.model.TagCategory;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;
import com.norveza.platform.widgets.category.CategoryItemView;

public class TagSquareCategoryItemView extends RelativeLayout implements CategoryItemView<TagCategory> {
    private TagCategory category;
    private TextWidget nameView;
    private View indicatorView;

    public TagSquareCategoryItemView(Context context) {
        super(context);
        initView();
    }

    public TagSquareCategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.qk_layout_tag_square_category_item, this);
        indicatorView = findViewById(R.id.category_indicator);
        nameView = findViewById(R.id.category_name);
        // The indicator starts visible. updateStyle below returns early because category is still
        // null, so it stays visible until a later styled pass.
        indicatorView.setVisibility(VISIBLE);

        // static field read; the value is unused
        int unusedFlag = AndroidUtils.flag;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(getContext(), 60.0F));
        setLayoutParams(layoutParams);
        setGravity(Gravity.CENTER_VERTICAL);
        updateStyle(false);
    }

    @Override
    public void setData(TagCategory data) {
        // setData changes only the text, not the style. A row keeps its previous selection look
        // until updateStyle runs again.
        this.category = data;
        String name = data.getClassName();
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        } else {
            // An empty or null name is written as "", so a reused row never shows its previous
            // name.
            nameView.setText("");
        }
    }

    /**
     * With force set, the indicator also gets a CO10 background with zero corner radii. With no
     * category, nothing changes.
     */
    private void updateStyle(boolean force) {
        if (category == null) {
            return;
        }
        if (force) {
            indicatorView.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO10), 0, 0, 0, 0));
        }
        if (category.isItemSelect()) {
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            indicatorView.setVisibility(VISIBLE);
            nameView.setTextColor(getResources().getColor(R.color.CO1));
            setBackgroundColor(getResources().getColor(R.color.CO9));
            // Fake bold is set on top of the bold typeface and cleared again for unselected rows.
            nameView.getPaint().setFakeBoldText(true);
        } else {
            nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            nameView.setTextColor(getResources().getColor(R.color.CO2));
            setBackgroundColor(Color.TRANSPARENT);
            nameView.getPaint().setFakeBoldText(false);
            indicatorView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void release() {
        // release restyles from the current category and, through force, repaints the indicator
        // background.
        updateStyle(true);
    }
}
