/*
 * A bold, centered, 14sp text item for the recently used layer, showing a fixed string resource.
 * It starts unselected.
 */
package com.alrivik.feature.study.edit.view.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * 最近使用 图层菜单项
 */
public class RecentlyLayerItemView extends AppCompatTextView {

    public RecentlyLayerItemView(Context context) {
        super(context);
        setTextSize(14);
        setText(ResourceUtil.getString(R.string.RecentlyLayerItemView_46476ff9));
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.DEFAULT_BOLD);
        setSelectedState(false);
    }

    public void setSelectedState(boolean selected) {
        // Selected uses an opaque dark color; unselected uses a translucent black.
        setTextColor(selected ? 0xFF222222 : 0x66000000);
    }
}
