/*
 * Horizontal title bar for the detail page that starts below the status bar: its top padding
 * equals the status bar height and its minimum height is 60dp plus that height. Children run left
 * to right as logo, back, a weighted spacer that pushes the rest to the right edge, search, more
 * and close. The search button is shown only when SearchWidgetFactory reports search enabled.
 * Icons are loaded by onThemeChanged at the end of the constructor, and callers reach each button
 * through its getter to attach actions, since no listeners are set here.
 */
package com.talvovex.home.detail;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;

import app.util.BarHeightUtils;
import com.talvovex.search.SearchWidgetFactory;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class ASDetailTitleBar extends LinearLayout {

    private ImageView logoView;
    private ImageView backView;
    private ImageView closeView;
    private ImageView searchView;
    private ImageView moreView;

    public ASDetailTitleBar(@NonNull Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Uses the same formula as getDefaultHeight, so callers can reserve exactly this much
        // space.
        setMinimumHeight(getDefaultHeight());
        int resourceState = ResourceUtil.sState;
        setPadding(DimenUtil.dpToPx(10), BarHeightUtils.getStatusBarHeight(), DimenUtil.dpToPx(10), 0);

        int buttonWidth = DimenUtil.dpToPx(24);
        int padding = DimenUtil.dpToPx(10);
        // A 24dp icon plus 10dp padding on each side gives a 44dp square touch target for back,
        // search and more.
        buttonWidth += padding * 2;

        logoView = new ImageView(getContext());
        // With a wrap-content width and a 24dp height, adjustViewBounds lets the logo's width
        // follow its image's aspect ratio; the image itself is set by callers through getLogoView.
        logoView.setAdjustViewBounds(true);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                DimenUtil.dpToPx(24));
        logoParams.gravity = Gravity.CENTER_VERTICAL;
        addView(logoView, logoParams);

        backView = new ImageView(getContext());
        backView.setPadding(padding, padding, padding, padding);
        addView(backView, new LayoutParams(buttonWidth, buttonWidth));
        // Zero width with weight 1 makes this spacer absorb all leftover width.
        addView(new Space(getContext()), new LayoutParams(0, 0, 1.0F));
        searchView = new ImageView(getContext());
        searchView.setVisibility(SearchWidgetFactory.isSearchEnabled() ? VISIBLE : GONE);
        searchView.setPadding(padding, padding, padding, padding);
        LinearLayout.LayoutParams searchParam = new LayoutParams(buttonWidth, buttonWidth);
        searchParam.rightMargin = DimenUtil.dpToPx(2);
        addView(searchView, searchParam);
        searchView.setVisibility(SearchWidgetFactory.isSearchEnabled() ? VISIBLE : GONE);
        moreView = new ImageView(getContext());
        moreView.setPadding(padding, padding, padding, padding);
        addView(moreView, new LayoutParams(buttonWidth, buttonWidth));
        closeView = new ImageView(getContext());
        // Close is smaller than the other buttons (36x32 dp, 6dp and 4dp padding) and sits on a
        // rounded background with a 10dp right margin.
        closeView.setPadding(DimenUtil.dpToPx(6), DimenUtil.dpToPx(4), DimenUtil.dpToPx(6), DimenUtil.dpToPx(4));
        closeView.setVisibility(VISIBLE);
        LinearLayout.LayoutParams closeParam = new LayoutParams(DimenUtil.dpToPx(36), DimenUtil.dpToPx(32));
        closeParam.rightMargin = DimenUtil.dpToPx(10);
        addView(closeView, closeParam);

        onThemeChanged();
    }

    /**
     * Status bar height plus a fixed 60dp bar area, both in pixels.
     */
    public static int getDefaultHeight() {
        int resourceState = ResourceUtil.sState;
        return DimenUtil.dpToPx(60) + BarHeightUtils.getStatusBarHeight();
    }

    public ImageView getBackView() {
        return backView;
    }

    public ImageView getCloseView() {
        return closeView;
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public ImageView getMoreView() {
        return moreView;
    }

    public ImageView getSearchView() {
        return searchView;
    }

    /**
     * Called only from the constructor here; the close icon is tinted white and given an 8dp
     * rounded background colored from the "White_Constant20" resource key.
     */
    private void onThemeChanged() {
        backView.setImageDrawable(ResourceUtil.getDrawable("as_back_24.png", 320));
        searchView.setImageDrawable(ResourceUtil.getDrawableById(R.drawable.as_detail_search_24));
        moreView.setImageDrawable(ResourceUtil.getDrawable("as_more_24.png", 320));
        closeView.setImageDrawable(ResourceUtil.getTintedDrawable("icon_close_24.png", Color.WHITE));
        int radius = DimenUtil.dpToPx(8);
        closeView.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("White_Constant20")));
    }
}
