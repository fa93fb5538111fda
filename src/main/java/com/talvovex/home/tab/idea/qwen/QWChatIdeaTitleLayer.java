/*
 * Title bar for the idea tabs, stacking a ProTabLayout and a placeholder in one frame, with
 * setDisplayPlaceholder showing exactly one of them. bindTabs builds one QWChatIdeaTitleItemView
 * tab per IdeaTabItem and selects the requested tab on a later loop pass. setupViewPager links the
 * strip and a ViewPager2 both ways: page changes select tabs, and tab selections move the pager.
 * Selection changes restyle item views, report statistics, and tell the host about reselects.
 * setupViewPager must run before a selection reaches onTabSelected, which reads the pager
 * directly.
 */
package com.talvovex.home.tab.idea.qwen;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import app.lookup.ActionHandler;

import com.talvovex.home.ASHomeOpenParams;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.HomePageStats;
import com.talvovex.home.tab.idea.IdeaTabItem;
import com.talvovex.home.tab.idea.IdeaTabView;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.tablayout.ProTabLayout;

import java.util.List;

import dimen.DimenUtil;

public class QWChatIdeaTitleLayer extends FrameLayout implements IdeaTabView {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Gets action 2 on reselect and is passed to ASHomeUtil.parseOpenParams for every statistic
     * reported here.
     */
    private ActionHandler host;
    /**
     * Set by bindTabs; getTabData indexes into it by tab position.
     */
    private List<IdeaTabItem> tabList;
    private ProTabLayout tabLayout;
    private QWZaoDianIdeaTitleLayerPlaceholder placeholder;
    private ViewPager2 viewPager;
    /**
     * Read only in onTabSelected, where it must be false for a category click to be reported.
     */
    private boolean tabSelectEnabled = true;
    /**
     * Keeps the tab strip following the pager: when the current page changes, the tab at that
     * position is selected.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        private static transient ISurgeon $surgeonFlag;

        @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
        public void onPageSelected(int position) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "1")) {
                iSurgeon.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(position)});
                return;
            }
            super.onPageSelected(position);
            ProTabLayout.TabItem tabItem = QWChatIdeaTitleLayer.this.tabLayout.getTabAt(position);
            // The isSelected check avoids selecting a tab again when the page change came from
            // that tab's own selection.
            if (tabItem != null && !tabItem.isSelected()) {
                tabItem.select(false);
            }
        }
    };
    /**
     * Installed by setupViewPager; restyles item views on every change and drives the pager from
     * tab selections.
     */
    private final ProTabLayout.OnTabChangeListener tabSelectedListener = new ProTabLayout.OnTabChangeListener() {
        private static transient ISurgeon $surgeonFlag;

        @Override // com.alrivik.ui.widget.tablayout.ProTabLayout.OnTabChangeListener
        public void onTabUnselected(ProTabLayout.TabItem tabItem, boolean reselected) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "2")) {
                iSurgeon.surgeon$dispatch("2", new Object[]{this, tabItem, Boolean.valueOf(reselected)});
            } else {
                // Gives the tab that lost selection the unselected look.
                QWChatIdeaTitleLayer.this.applyTabItemState(tabItem, false);
            }
        }

        @Override // com.alrivik.ui.widget.tablayout.ProTabLayout.OnTabChangeListener
        public void onTabReselected(ProTabLayout.TabItem tab, boolean byClick) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "3")) {
                iSurgeon.surgeon$dispatch("3", new Object[]{this, tab, Boolean.valueOf(byClick)});
                return;
            }
            // The host is optional, but the double-click statistic below is reported either way.
            if (QWChatIdeaTitleLayer.this.host != null) {
                QWChatIdeaTitleLayer.this.host.handleAction(2, null, null);
            }
            HomePageStats.reportMuseButtonDoubleClick(ASHomeUtil.parseOpenParams(QWChatIdeaTitleLayer.this.host));
        }

        @Override // com.alrivik.ui.widget.tablayout.ProTabLayout.OnTabChangeListener
        public void onTabSelected(ProTabLayout.TabItem tabItem, boolean byClick) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "1")) {
                iSurgeon.surgeon$dispatch("1", new Object[]{this, tabItem, Boolean.valueOf(byClick)});
                return;
            }
            // A category click is reported only while the layer is shown and laid out (width > 0),
            // tabSelectEnabled is false, and the placeholder is GONE. tabSelectEnabled starts
            // true and changes only through setTabSelectEnabled.
            if (QWChatIdeaTitleLayer.this.isShown() && QWChatIdeaTitleLayer.this.getWidth() > 0 && !QWChatIdeaTitleLayer.this.tabSelectEnabled) {
                if (QWChatIdeaTitleLayer.this.placeholder.getVisibility() == View.GONE) {
                    IdeaTabItem tabData = QWChatIdeaTitleLayer.this.getTabData(tabItem.getPosition());
                    HomePageStats.reportMuseCategoryClick(tabData, byClick, ASHomeUtil.parseOpenParams(QWChatIdeaTitleLayer.this.host));
                }
            }
            // Skipping the same position avoids a redundant page change after the pager callback
            // selected this tab.
            if (tabItem.getPosition() != QWChatIdeaTitleLayer.this.viewPager.getCurrentItem()) {
                // The pager scrolls smoothly only between neighbours: going from 2 to 3 gives a
                // difference of 1 and animates, while going from 0 to 4 gives 4 and jumps.
                QWChatIdeaTitleLayer.this.viewPager.setCurrentItem(tabItem.getPosition(), Math.abs(tabItem.getPosition() - QWChatIdeaTitleLayer.this.viewPager.getCurrentItem()) <= 1);
            }
            QWChatIdeaTitleLayer.this.applyTabItemState(tabItem, true);
            // A QWChatIdeaTitleLayerResetTask runs from the view's queue after this selection has
            // been handled.
            QWChatIdeaTitleLayer.this.post(new QWChatIdeaTitleLayerResetTask(QWChatIdeaTitleLayer.this));
        }
    };

    /**
     * host is stored before the hook check, so it is set even when the hook replaces the rest of
     * construction.
     */
    public QWChatIdeaTitleLayer(@NonNull Context context, ActionHandler handler, ASHomeOpenParams openParams) {
        super(context);
        this.host = handler;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            ProTabLayout tabLayout = new ProTabLayout(getContext());
            this.tabLayout = tabLayout;
            tabLayout.setTabMode(0);
            // The tab strip is 48 dp tall and 10 dp from the top; the placeholder below uses wrap
            // content with a 17 dp top margin.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(48.0f));
            layoutParams.topMargin = DimenUtil.dpToPx(10.0f);
            addView(this.tabLayout, layoutParams);
            updateTabLayoutStyle();
            QWZaoDianIdeaTitleLayerPlaceholder layerPlaceholder = new QWZaoDianIdeaTitleLayerPlaceholder(getContext(), openParams);
            this.placeholder = layerPlaceholder;
            // The placeholder starts hidden, which onTabSelected needs before it reports category
            // clicks.
            layerPlaceholder.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.topMargin = DimenUtil.dpToPx(17.0f);
            addView(this.placeholder, layoutParams2);
        }
        ISurgeon iSurgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon2, "3")) {
            iSurgeon2.surgeon$dispatch("3", new Object[]{this});
        }
    }

    /**
     * Static and package-private, taking the layer as an argument so other classes in this package
     * can toggle the flag.
     */
    static void setTabSelectEnabled(QWChatIdeaTitleLayer layer, boolean enabled) {
        layer.tabSelectEnabled = enabled;
    }

    View getPlaceholder() {
        return placeholder;
    }

    private void applyTabItemState(ProTabLayout.TabItem tabItem, boolean selected) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            iSurgeon.surgeon$dispatch("9", new Object[]{this, tabItem, Boolean.valueOf(selected)});
            return;
        }
        View innerItemView = tabItem.getCustomView();
        // Tabs whose custom view is not a QWChatIdeaTitleItemView are left unstyled.
        if (!(innerItemView instanceof QWChatIdeaTitleItemView)) {
            return;
        }
        // The tab's data is looked up by its position in tabList.
        IdeaTabItem tabData = getTabData(tabItem.getPosition());
        ((QWChatIdeaTitleItemView) innerItemView).setSelectedState(tabData, selected);
    }

    @Override // com.talvovex.home.tab.idea.IdeaTabView
    public void bindTabs(List<IdeaTabItem> tabs, final int selectedPosition) {
        ProTabLayout tabLayout = this.tabLayout;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            iSurgeon.surgeon$dispatch("6", new Object[]{this, tabs, Integer.valueOf(selectedPosition)});
            return;
        }
        // Kept as given; getTabData and getTabDataList read this same list.
        this.tabList = tabs;
        // Old tabs are cleared first, so a null or empty list leaves an empty strip.
        tabLayout.removeAllTabs();
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                IdeaTabItem itemData = tabs.get(i);
                ProTabLayout.TabItem item = tabLayout.newTab();
                // The name is set both on the tab and on the custom view's label.
                item.setText(itemData.getData().getTabName());
                QWChatIdeaTitleItemView itemView = new QWChatIdeaTitleItemView(getContext());
                itemView.bindTab(i, itemData);
                item.setCustomView(itemView);
                tabLayout.addTab(item);
                View itemViewRoot = item.getView();
                // Margins space the tabs. With three tabs, tab 0 gets 16 dp left and 20 dp right,
                // tab 1 gets 0 left and 20 dp right, and tab 2 gets 0 on both sides. A single tab
                // gets 16 dp left and 0 right.
                if (itemViewRoot.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemViewRoot.getLayoutParams();
                    params.leftMargin = i == 0 ? DimenUtil.dpToPx(16.0f) : 0;
                    params.rightMargin = i == tabs.size() - 1 ? 0 : DimenUtil.dpToPx(20.0f);
                }
                // Item views are styled directly here because the real selection happens only in
                // the posted task below.
                applyTabItemState(item, selectedPosition == i);
            }
        }
        // Restyles the strip after the tabs are rebuilt; it was first applied in the constructor.
        updateTabLayoutStyle();
        // With a delay of 0, selectTab runs on a later loop pass, after bindTabs returns and the
        // new tabs are in place. The selection then goes through tabSelectedListener.
        postDelayed(new Runnable() {
            private static transient ISurgeon $surgeonFlag;

            @Override // java.lang.Runnable
            public void run() {
                ISurgeon iSurgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon2, "1")) {
                    iSurgeon2.surgeon$dispatch("1", new Object[]{this});
                } else {
                    QWChatIdeaTitleLayer.this.tabLayout.selectTab(selectedPosition);
                }
            }
        }, 0L);
    }

    public List<IdeaTabItem> getTabDataList() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            return (List) iSurgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return this.tabList;
    }

    @Override // com.talvovex.home.tab.idea.IdeaTabView
    @NonNull
    public View getView() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            return (View) iSurgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return this;
    }

    public IdeaTabItem getTabData(int position) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            return (IdeaTabItem) iSurgeon.surgeon$dispatch("8", new Object[]{this, Integer.valueOf(position)});
        }
        // Out-of-range positions, such as -1, give null; tabList must already have been set by
        // bindTabs.
        if (position < 0 || position >= this.tabList.size()) {
            return null;
        }
        return this.tabList.get(position);
    }

    protected void updateTabLayoutStyle() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        ProTabLayout proTabLayout = this.tabLayout;
        // Tab padding is zero, so the spacing between tabs comes only from the margins set in
        // bindTabs.
        proTabLayout.setTabPaddingStartEnd(0);
        proTabLayout.setTabPaddingTopBottom(0, 0);
        proTabLayout.setTabTextSize(DimenUtil.dpToPx(16.0f));
        proTabLayout.setTabTextMultiLineSize(DimenUtil.dpToPx(16.0f));
        proTabLayout.setRequestedTabMinWidth(0);
        // The strip's own text colors match the two colors QWChatIdeaTitleItemView uses.
        proTabLayout.setTabTextColors(ResourceUtil.getColor("Default_Black50"), ResourceUtil.getColor("Default_Black100"));
        proTabLayout.setDrawBottomLine(true);
        proTabLayout.setSelectedTabIndicatorColor(ResourceUtil.getColor("Default_Black100"));
        proTabLayout.setSelectedTabIndicatorHeight(DimenUtil.dpToPx(2.0f));
        proTabLayout.setSelectedTabIndicatorWidth(DimenUtil.dpToPx(32.0f));
        proTabLayout.setSelectedTabIndicatorRadius(0);
    }

    @Override // com.talvovex.home.tab.idea.IdeaTabView
    public void setDisplayPlaceholder(boolean display) {
        // Both views are read into locals before the hook check.
        final ProTabLayout proTabLayout = this.tabLayout;
        final QWZaoDianIdeaTitleLayerPlaceholder qWZaoDianIdeaTitleLayerPlaceholder = this.placeholder;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            iSurgeon.surgeon$dispatch("5", new Object[]{this, Boolean.valueOf(display)});
        } else if (display) {
            qWZaoDianIdeaTitleLayerPlaceholder.setVisibility(View.VISIBLE);
            proTabLayout.setVisibility(View.GONE);
        } else {
            qWZaoDianIdeaTitleLayerPlaceholder.setVisibility(View.GONE);
            proTabLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override // com.talvovex.home.tab.idea.IdeaTabView
    public void setupViewPager(ViewPager2 viewPager) {
        ProTabLayout proTabLayout = this.tabLayout;
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this, viewPager});
            return;
        }
        this.viewPager = viewPager;
        final ViewPager2.OnPageChangeCallback onPageChangeCallback = this.pageChangeCallback;
        // Unregistering first keeps a single registration when this is called again with the same
        // pager.
        viewPager.unregisterOnPageChangeCallback(onPageChangeCallback);
        viewPager.registerOnPageChangeCallback(onPageChangeCallback);
        // Sets this layer's listener on the strip, which then handles all tab selection changes.
        proTabLayout.setOnTabSelectedListener(this.tabSelectedListener);
    }
}
