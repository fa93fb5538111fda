/*
 * Builds its whole view tree in the constructor and fills it in setData, which rebuilds the tab
 * row and the pager's pages together so that tab i always matches page i. A selection goes from a
 * tab click to the pager, and the page-change listener then recolors the tabs and reports the
 * change to the presenter. Attaching clears the hiding flag and plays the enter animation; hide
 * plays the exit animation once and leaves the detaching to the presenter. Every call to the
 * presenter is skipped while none is set.
 */
package com.alrivik.feature.discoverynavigation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alrivik.model.keepproguard.discnavi.DiscoveryNavigationData;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import mvp.Presenter;
import ui.discoverynavi.DiscoveryNavigationPresenter;
import ui.discoverynavi.DiscoveryNavigationView;

/**
 * The navigation panel laid over a web window: a dimmed mask and, at the bottom, a sheet with a
 * row of tabs and one page per tab that shows the tab's site list. Tapping the mask, pressing
 * back or opening a site closes it through the presenter; a link opened in a tab's page goes to
 * the presenter as a site to open. {@link #hide()} slides the sheet out and then detaches the
 * panel from its presenter.
 */
@SuppressLint("ViewConstructor")
public class DiscoveryNavigationPanelView extends FrameLayout implements DiscoveryNavigationView {

    /**
     * Used by both the enter and exit animations of the mask and the sheet, so each pair starts
     * and ends together.
     */
    private static final long ANIM_DURATION = 300L;

    /** True for the discovery navigation panel, false when it serves the shortcut entries. */
    private final boolean mDiscovery;
    private final View mMask;
    private final LinearLayout mSheet;
    private final LinearLayout mTabBar;
    private final ViewPager mPager;
    private final TabPagerAdapter mAdapter = new TabPagerAdapter();
    /**
     * Tab text views in the same order as the adapter's tabs; updateTabSelection colors them by
     * index.
     */
    private final List<TextView> mTabViews = new ArrayList<>();

    private DiscoveryNavigationPresenter mPresenter;
    private boolean mRequireShortcut;
    /**
     * Set by hide so that a second call during the exit animation does nothing; every attach
     * clears it.
     */
    private boolean mHiding;

    public DiscoveryNavigationPanelView(Context context, boolean discovery) {
        super(context);
        mDiscovery = discovery;
        // Lets the panel hold focus in touch mode, so that after requestFocus on attach the back
        // key reaches dispatchKeyEvent.
        setFocusableInTouchMode(true);

        mMask = new View(context);
        mMask.setBackgroundColor(ResourceUtil.getColor("all_in_one_navi_bg_mask_color"));
        // A tap on the mask asks the presenter to dismiss instead of hiding the panel directly.
        mMask.setOnClickListener(v -> {
            if (mPresenter != null) {
                mPresenter.dismissByTapOutside();
            }
        });
        addView(mMask, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mSheet = new LinearLayout(context);
        mSheet.setOrientation(LinearLayout.VERTICAL);
        mSheet.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        // The sheet lies above the mask, and being clickable it consumes taps on its empty areas,
        // so they never reach the mask and dismiss the panel.
        mSheet.setClickable(true);

        HorizontalScrollView tabScroller = new HorizontalScrollView(context);
        tabScroller.setHorizontalScrollBarEnabled(false);
        mTabBar = new LinearLayout(context);
        mTabBar.setOrientation(LinearLayout.HORIZONTAL);
        // The tab row has a fixed height of 44 dp; the scroller lets a row wider than the screen
        // scroll sideways.
        tabScroller.addView(mTabBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResourceUtil.dpToPx(44)));
        mSheet.addView(tabScroller, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.dpToPx(44)));

        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Tab colors follow the page whether it changed by a swipe or by a tab click.
                updateTabSelection(position);
                if (mPresenter != null) {
                    // getTitle gives null for a position outside the tabs.
                    mPresenter.onTabSelected(mAdapter.getTitle(position), position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mPresenter != null) {
                    mPresenter.onPageScrollStateChanged(state);
                }
            }
        });
        // A height of 0 with weight 1 makes the pager fill whatever the 44 dp tab row leaves of
        // the sheet.
        mSheet.addView(mPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // Three quarters of the display height, read once here: on a 2000 px tall display the
        // sheet is 1500 px and the top 500 px of the mask stay visible.
        LayoutParams sheetParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (getResources().getDisplayMetrics().heightPixels * 0.75f));
        sheetParams.gravity = Gravity.BOTTOM;
        addView(mSheet, sheetParams);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // The presenter must be a DiscoveryNavigationPresenter, or the cast throws
        // ClassCastException.
        mPresenter = (DiscoveryNavigationPresenter) presenter;
    }

    /**
     * Shows one tab per entry of the data. requireShortcut tells whether the pages may offer to put
     * a site on the desktop, which needs a snapshot of the page.
     */
    public void setData(DiscoveryNavigationData data, boolean requireShortcut) {
        mRequireShortcut = requireShortcut;
        List<DiscoveryNavigationData.NavigationTab> tabs = new ArrayList<>();
        // Null data, a null array and null entries are all skipped, so indices count only real
        // tabs: [A, null, B] gives two tabs, with B at index 1.
        if (data != null && data.array != null) {
            for (DiscoveryNavigationData.NavigationTab tab : data.array) {
                if (tab != null) {
                    tabs.add(tab);
                }
            }
        }
        // Old tab views are removed first, so repeated calls replace the row instead of adding to
        // it.
        mTabBar.removeAllViews();
        mTabViews.clear();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView tabView = new TextView(getContext());
            tabView.setText(tabs.get(i).tabTitle);
            tabView.setTextSize(15);
            tabView.setGravity(Gravity.CENTER);
            int padding = ResourceUtil.dpToPx(14);
            tabView.setPadding(padding, 0, padding, 0);
            tabView.setOnClickListener(v -> mPager.setCurrentItem(index, true));
            mTabBar.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mTabViews.add(tabView);
        }
        // setTabs notifies the adapter, and because getItemPosition answers POSITION_NONE every
        // existing page is rebuilt.
        mAdapter.setTabs(tabs);
        // Jumps to the first page without animation; the colors are set directly because
        // onPageSelected may not fire when the pager is already on page 0. With no tabs nothing is
        // colored.
        mPager.setCurrentItem(0, false);
        updateTabSelection(0);
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < mTabViews.size(); i++) {
            mTabViews.get(i).setTextColor(ResourceUtil.getColor(i == position ? "default_purpleblue" : "default_maintext_gray"));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared so that a panel attached again after a hide can be hidden again.
        mHiding = false;
        requestFocus();
        mMask.setAlpha(0f);
        mMask.animate().alpha(1f).setDuration(ANIM_DURATION).start();
        // Posted because the sheet has no measured height yet during attach; once laid out it
        // starts one full sheet height down and slides up.
        mSheet.post(() -> {
            mSheet.setTranslationY(mSheet.getHeight());
            mSheet.animate().translationY(0f).setDuration(ANIM_DURATION).start();
        });
    }

    /** Slides the panel out and then lets the presenter take it off the window. */
    public void hide() {
        if (mHiding) {
            return;
        }
        mHiding = true;
        mMask.animate().alpha(0f).setDuration(ANIM_DURATION).start();
        // The presenter detaches the panel only when the slide ends, so the panel stays on screen
        // for the whole exit; with no presenter nothing detaches it here.
        mSheet.animate().translationY(mSheet.getHeight()).setDuration(ANIM_DURATION).withEndAction(() -> {
            if (mPresenter != null) {
                mPresenter.detachView();
            }
        }).start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both press and release, so it never reaches the window below; the
        // presenter hears it only once, on release.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && mPresenter != null) {
                mPresenter.handleBackKey();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** One page per tab, each a web page of the tab's URL whose links open as sites. */
    private final class TabPagerAdapter extends PagerAdapter {
        private final List<DiscoveryNavigationData.NavigationTab> tabs = new ArrayList<>();

        void setTabs(List<DiscoveryNavigationData.NavigationTab> newTabs) {
            tabs.clear();
            tabs.addAll(newTabs);
            notifyDataSetChanged();
        }

        String getTitle(int position) {
            // Positions outside the list give null instead of throwing.
            return position >= 0 && position < tabs.size() ? tabs.get(position).tabTitle : null;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page object returned by instantiateItem is the WebView itself, so a plain
            // identity check matches view and page.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final String tabTitle = tabs.get(position).tabTitle;
            final WebView page = new WebView(container.getContext());
            page.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (mPresenter != null && !TextUtils.isEmpty(url)) {
                        mPresenter.openSiteView(tabTitle, view.getTitle(), url);
                    }
                    return true;
                }
            });
            String url = tabs.get(position).url;
            // A tab without a URL gets an empty WebView that loads nothing.
            if (!TextUtils.isEmpty(url)) {
                page.loadUrl(url);
            }
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The WebView is destroyed after removal, so a page the pager drops is built and
            // loaded again when it returns.
            WebView page = (WebView) object;
            container.removeView(page);
            page.destroy();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Makes notifyDataSetChanged drop and rebuild every page, which setData relies on when
            // the tab list changes.
            return POSITION_NONE;
        }
    }
}
