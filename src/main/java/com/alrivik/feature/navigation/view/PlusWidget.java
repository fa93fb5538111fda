package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.util.TypedValue;

/**
 * The "+" cell at the end of the navigation grid (type 1): tapping it opens the add-navigation
 * page. It never enters edit mode and cannot be deleted.
 */
public class PlusWidget extends AbstractWidget {

    public PlusWidget(Context context, WidgetHost host, WidgetInfo info) {
        super(context, host, info);
        GradientDrawable tile = new GradientDrawable();
        tile.setColor(0xFFEFF1F5);
        tile.setCornerRadius(dp(10));
        iconView.setBackground(tile);
        TextView plus = new TextView(context);
        plus.setText("+");
        plus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        plus.setTextColor(0xFF999999);
        plus.setGravity(Gravity.CENTER);
        int size = iconView.getLayoutParams().width;
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = contentView.getPaddingTop();
        addView(plus, lp);
    }

    @Override
    public void setEditMode(boolean editMode) {
        super.setEditMode(false);
    }
}
