/*
 * Draws a plain white full-size background with the home logo centred horizontally, placed
 * vertically relative to a baseline near the middle of the view. The constructor reads four pixel
 * sizes from dimension resources and adds the logo as a wrap-content child. onLayout then moves
 * the logo so its bottom edge sits above where the search bar would be.
 */
package com.alrivik.feature.license;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.util.BarHeightUtils;

import com.bririlin.browser.R;

public class StartupBgView extends FrameLayout {

    private int searchBarHeight;
    private int searchBarMarginBaseline;
    private int baselineOffsetY;
    private int logoMarginBottom;
    private ImageView logoView;

    public StartupBgView(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);

        searchBarHeight = getResources().getDimensionPixelSize(R.dimen.homepage_searchbar_height_super);
        searchBarMarginBaseline = getResources().getDimensionPixelSize(R.dimen.homepage_searchbar_margin_baseline);
        baselineOffsetY = getResources().getDimensionPixelSize(R.dimen.homepage_baseline_offset_y);
        logoMarginBottom = getResources().getDimensionPixelSize(R.dimen.homepage_logo_margin_bottom);
        logoView = new ImageView(getContext());
        logoView.setImageDrawable(getResources().getDrawable(R.drawable.qk_home_logo));
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height, so the logo's
        // measured size is its drawable's size.
        addView(logoView, -2, -2);
    }

    private int getBaseLineY() {
        // getHeight is only valid after measuring, so this is called from onLayout; e.g. height
        // 1920 and offset 100 give 1060.
        return getHeight() / 2 + baselineOffsetY;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout places the logo first; the layout call below then overrides that position.
        super.onLayout(changed, left, top, right, bottom);
        int CONTENT_AREA_TOP_MARGIN_BASELINE = getBaseLineY() + searchBarMarginBaseline;
        // Worked example: baseline 1060 + margin 40 = 1100, minus bar 150, logo margin 30 and
        // status bar 60 gives a bottom edge at 860; a 200 px logo then has its top at 660, and
        // with width 1080 and logo width 400 it spans 340 to 740.
        int bottomMargin = CONTENT_AREA_TOP_MARGIN_BASELINE - searchBarHeight
                - logoMarginBottom
                - BarHeightUtils.getStatusBarHeight();
        int logoTop = bottomMargin - logoView.getMeasuredHeight();
        int logoLeft = (getWidth() - logoView.getMeasuredWidth()) / 2;
        int logoRight = logoLeft + logoView.getMeasuredWidth();
        logoView.layout(logoLeft, logoTop, logoRight, bottomMargin);

    }
}
