/*
 * Sets up a PinnedHeaderListView for scan results. It fills its parent, uses a transparent
 * selector and the same themed divider between groups and between children, and turns off the
 * fading edge and cache colour hint.
 */
package com.uc.application.novel.sdcard.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;

import com.alrivik.ui.widget.PinnedHeaderListView;

import quark.novel.util.ThemeDrawables;

public class SmartScanFileListView extends PinnedHeaderListView {
    public SmartScanFileListView(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setSelector(new ColorDrawable(0));
        setDivider(ThemeDrawables.getThemeDrawable("novel_reader_divider.9.png"));
        setChildDivider(ThemeDrawables.getThemeDrawable("novel_reader_divider.9.png"));
        // The divider height is 1 pixel, which replaces the drawable's own height.
        setDividerHeight(1);
        setVerticalFadingEdgeEnabled(false);
        setOverScrollMode(2);
        setCacheColorHint(0);
    }
}
