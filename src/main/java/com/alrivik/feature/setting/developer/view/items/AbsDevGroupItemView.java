package com.alrivik.feature.setting.developer.view.items;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import devbase.DevItem;

/**
 * One row of a developer settings page: the entry's title at the left and, at the right, what the
 * kind of entry shows (an arrow for a group, the value for an editable value). The page reacts to
 * a click on the row by the entry's type.
 */
public abstract class AbsDevGroupItemView extends LinearLayout {

    private final DevItem item;
    protected final TextView titleView;
    protected final TextView tailView;

    protected AbsDevGroupItemView(Context context, DevItem item) {
        super(context);
        this.item = item;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ResourceUtil.dpToPxI(16);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(ResourceUtil.dpToPxI(52));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleView.setText(item.getTitle());
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        tailView = new TextView(context);
        tailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tailView.setSingleLine(true);
        tailView.setEllipsize(TextUtils.TruncateAt.END);
        tailView.setMaxWidth(ResourceUtil.dpToPxI(160));
        LayoutParams tailParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tailParams.leftMargin = ResourceUtil.dpToPxI(8);
        addView(tailView, tailParams);
    }

    /** The entry the row shows. */
    public DevItem getItem() {
        return item;
    }

    /** Reads the entry again and shows what it holds now. */
    public abstract void refreshView();

    public void onThemeChanged() {
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        tailView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
    }
}
