/*
 * Draws a one-dp horizontal line, centred vertically in its row of the settings list, and disables
 * the row so it takes no clicks; each onThemeChanged call recolours the line from the theme.
 */
package com.alrivik.feature.setting.view.item;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * The divider between groups of setting rows: a thin line, not clickable.
 */
public class LineSettingItemView extends SettingItemView2 {

    private final View line;

    public LineSettingItemView(Context context, int key) {
        super(context, key);
        line = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.dpToPxI(1));
        params.gravity = android.view.Gravity.CENTER_VERTICAL;
        addView(line, params);
        // A disabled row fails the getStatus check in the list's click handler, so taps on the
        // divider are never reported.
        setStatus(false);
        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        line.setBackgroundColor(ResourceUtil.getColor("line_grey4"));
    }
}
