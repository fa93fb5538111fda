/*
 * Builds a horizontal row of a tinted icon followed by a text label, sized from dimension
 * resources and colored from the theme. The constructor lays out both children and then calls
 * onThemeChanged. onThemeChanged can be called again later to pick up a new theme.
 */
package com.alrivik.feature.searchpage.associate;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

public class SearchFeedbackView extends LinearLayout implements View.OnClickListener  {
    private ImageView icon = null;
    private TextView label = null;

    public SearchFeedbackView(Context context) {
        super(context);

        // Horizontal and vertical padding come from two separate dimensions, each applied to both
        // opposite sides.
        setPadding((int) ResourceUtil.getDimension(R.dimen.search_feedback_icon_padding_horizontal),
                (int) ResourceUtil.getDimension(R.dimen.search_feedback_icon_padding_vertical),
                (int) ResourceUtil.getDimension(R.dimen.search_feedback_icon_padding_horizontal),
                (int) ResourceUtil.getDimension(R.dimen.search_feedback_icon_padding_vertical));
        setGravity(Gravity.CENTER);

        icon = new ImageView(getContext());
        // One dimension sets both width and height, so the icon is always square.
        LayoutParams param = new LayoutParams((int) ResourceUtil.getDimension(R.dimen.search_feedback_icon_width_height),
                (int) ResourceUtil.getDimension(R.dimen.search_feedback_icon_width_height));
        addView(icon, param);

        label = new TextView(getContext());
        label.setText(R.string.search_feedback_icon_text);
        // The dimension is already in pixels, so COMPLEX_UNIT_PX avoids a second density scaling.
        // The int cast drops any fractional pixel.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.search_feedback_text_size));
        param = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.leftMargin = (int) ResourceUtil.getDimension(R.dimen.search_feedback_text_margin_left);
        addView(label, param);

        // SearchAssociateWrapperView later calls setOnClickListener on this view. A View keeps
        // only one click listener, so the wrapper's listener replaces this one there.
        setOnClickListener(this);

        onThemeChanged();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Needs icon and label to be non-null, which holds once the constructor has assigned them. The
     * same gray at full alpha tints the icon and colors the label, so both change together on a
     * theme switch.
     */
    public void onThemeChanged() {
        icon.setImageDrawable(ResourceUtil.getDrawable("searchpage_feedback_icon.png"));
        icon.setColorFilter(ResourceUtil.getColorWithAlpha("default_maintext_gray", 1.0f));
        label.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", 1.0f));
    }
}
