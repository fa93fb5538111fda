/*
 * Frame that holds ad content. A themed placeholder background is added first and inset on every
 * side by the card shadow margin. Each construction, and each switch to visible, reports a blank
 * feed ad exposure.
 */
package com.uc.application.novel.ad.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.bririlin.browser.R;

import novel.reader.report.DalmeRiaReporter;
import quark.novel.util.ThemeDrawables;

public class NovelAdContainer extends FrameLayout {
    private NovelAdDefaultBgView defaultBgView;

    public NovelAdContainer(Context context) {
        super(context);
        defaultBgView = new NovelAdDefaultBgView(getContext());

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int margin = (int) ThemeDrawables.getThemeFloat(R.dimen.ad_card_view_container_shadow_margin);
        params.setMargins(margin, margin, margin, margin);
        addView(defaultBgView, params);
        DalmeRiaReporter.reportBlankFeedAdExpose();
    }

    public void refreshBackground() {
        defaultBgView.refreshTheme();
    }

    public void setContainerVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the placeholder's layout space, so the container's size
        // does not change when it is hidden.
        defaultBgView.setVisibility(visible ? VISIBLE : INVISIBLE);
        if (visible) {
            DalmeRiaReporter.reportBlankFeedAdExpose();
        }
    }

}
