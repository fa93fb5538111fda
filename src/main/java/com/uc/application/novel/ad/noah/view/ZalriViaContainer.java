/*
 * RelativeLayout that caps its own height in onMeasure. A CMS flag chooses between a fixed chapter
 * cap and a share of the screen height.
 */
package com.uc.application.novel.ad.noah.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.util.BarHeightUtils;

import adconfig.AdFeatureFlags;

import com.bririlin.browser.R;

import cms.CmsConfig;

import quark.novel.util.ScreenUtils;
import quark.novel.util.ThemeDrawables;

import app.config3.ConfigReader;

public class ZalriViaContainer extends RelativeLayout {
    /**
     * Screen height minus the 62, 27, 53 and 80 dp values, 222 dp in all. It is computed once at
     * class load, so later screen changes do not update it.
     */
    private static int chapterMaxHeight = (ScreenUtils.getLargeScreenHeight()
            - ThemeDrawables.dpToPx(62.0f)
            - ThemeDrawables.dpToPx(27.0f)
            - ThemeDrawables.dpToPx(53.0f)
            - ThemeDrawables.dpToPx(80.0f));
    /**
     * Status bar height plus the reader's top page margin and footer height, each theme float cast
     * to int. It is also fixed at class load.
     */
    private static int readerInsetHeight = BarHeightUtils.getStatusBarHeight()
            + (int) ThemeDrawables.getThemeFloat(R.dimen.novel_reader_page_margin_top)
            + (int) ThemeDrawables.getThemeFloat(R.dimen.novel_reader_footer_height);

    public ZalriViaContainer(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        boolean adFeatureEnabled = AdFeatureFlags.enabled;
        int largeScreenHeight;
        if (CmsConfig.getBoolean("qk_novel_noah_sdk_chapter_max_height", true)) {
            largeScreenHeight = chapterMaxHeight;
            // Both flags default to true, so the inset is subtracted unless both are turned off.
            if (ConfigReader.getBoolean("verticalAdHeightFix", true) || ConfigReader.getBoolean("horizontalAdHeightFix", true)) {
                largeScreenHeight -= readerInsetHeight;
            }
        } else {
            // For example, a screen height of 2000 gives 1420 plus the converted 24 dp value.
            largeScreenHeight = (int) (ScreenUtils.getLargeScreenHeight() * 0.71f + ThemeDrawables.dpToPx(24.0f));
        }
        // Integer.MIN_VALUE equals MeasureSpec.AT_MOST, so the height may end up below the cap but
        // not above it. The width spec passes through unchanged.
        super.onMeasure(i, View.MeasureSpec.makeMeasureSpec(largeScreenHeight, Integer.MIN_VALUE));
    }

    public ZalriViaContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ZalriViaContainer(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
