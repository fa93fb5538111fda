package com.norveza.platform.community.quark.circle.square;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.square.repository.model.CircleCategory;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;
import com.norveza.platform.widgets.category.CategoryItemView;

public class CircleSquareCategoryItemView extends RelativeLayout implements CategoryItemView<CircleCategory> {

    private View indicatorView;
    private TextWidget categoryNameView;
    private CircleCategory category;

    public CircleSquareCategoryItemView(Context context) {
        super(context);
        initView();
    }

    public CircleSquareCategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.qk_circle_view_category_item, this);
        indicatorView = findViewById(R.id.category_indicator);
        categoryNameView = findViewById(R.id.category_name);
        indicatorView.setVisibility(VISIBLE);

        int defaultValue = AndroidUtils.DEFAULT_VALUE;
        int height = DensityUtils.dpToPx(getContext(), 62f);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setGravity(Gravity.CENTER_VERTICAL);
        updateSelectionStyle(false);
    }

    private void updateSelectionStyle(boolean animate) {
        if (category == null) {
            return;
        }

        if (animate) {
            Drawable drawable = SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO10), 0, 0, 0, 0);
            indicatorView.setBackgroundDrawable(drawable);
        }

        if (category.isItemSelect()) {
            categoryNameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            indicatorView.setVisibility(VISIBLE);
            categoryNameView.setTextColor(getResources().getColor(R.color.CO1));
            setBackgroundColor(getResources().getColor(R.color.CO9));
            categoryNameView.getPaint().setFakeBoldText(true);
        } else {
            categoryNameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            categoryNameView.setTextColor(getResources().getColor(R.color.CO2));
            setBackgroundColor(Color.TRANSPARENT);
            categoryNameView.getPaint().setFakeBoldText(false);
            indicatorView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void release() {
        updateSelectionStyle(true);
    }

    @Override
    public void setData(CircleCategory category) {
        this.category = category;

        String className = category.getClassName();
        if (!TextUtils.isEmpty(className)) {
            categoryNameView.setText(className);
        } else {
            categoryNameView.setText("");
        }
    }

}
