/*
 * Builds the rank screen's top tab bar and creates one rank page for each tab. The constructor
 * adds a back icon and a search icon to the bar and tints them for the current skin, and the skin
 * listener, registered while attached, keeps them tinted. The selected tab comes from a stored key
 * that is matched against the tab list whenever either the key or the list is set, so the two
 * setters can be called in any order. The back button checks isCurrentListAtTop on the current
 * page before it closes the window through the UI callback.
 */
package com.norveza.platform.rank.qk.page.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravadex.android.biz_bookstore.BookStoreTabPage;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.rank.qk.page.view.newqk.NewQkRankPage;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.lazy.LazyRenderTabPage;
import com.norveza.platform.widgets.multitabcontainer.MultiTabPage;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.rank.NovelRankWindow;

import java.util.List;

import b60.SkinAware;

import stateview.StateView;

import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;

public class QkRankTabPage extends BookStoreTabPage implements SkinAware {
    private List<? extends NovelTabInfo> tabInfoList = null;
    private UiCallback uiCallback;
    private StateView stateView;
    private ImageView backButton;
    private ImageView searchButton;
    private String selectedTab;
    private int layoutWidth;
    private int layoutHeight;

    public QkRankTabPage(Context context, StateView stateView, int layoutWidth, int layoutHeight) {
        super(context, "QuarkRankTopTab", "rank_tabsinfo_qk.json");
        this.stateView = stateView;
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
        initView();
        if(pagerTabHost!=null) {
            // 排行Tab总宽度包裹内容
            pagerTabHost.setTabBarWrapWidth();
            // 给Tab容器增加返回和搜索按钮
            ViewGroup tabBarContainer = pagerTabHost.getPagerTabBarContainer();
            // The icons are added only when both the tab host and its bar container exist;
            // otherwise both buttons stay null and onSkinUpdate skips them.
            if(tabBarContainer != null){
                // 左侧返回按钮
                backButton = new ImageView(getContext());
                // Back icon: 22 dp square, vertically centered, 8 dp from the left; the search
                // icon below is 24 dp square, vertically centered and aligned right with a 10 dp
                // margin.
                RelativeLayout.LayoutParams backIconParam = new RelativeLayout.LayoutParams(DensityUtils.dip2px(getContext(), 22),
                        DensityUtils.dip2px(getContext(), 22));
                backIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
                backIconParam.leftMargin = DensityUtils.dip2px(getContext(), 8);
                tabBarContainer.addView(backButton, backIconParam);
                backButton.setImageResource(R.drawable.search_ic_back);
                // 右侧搜索按钮
                searchButton = new ImageView(getContext());
                RelativeLayout.LayoutParams searchIconParam = new RelativeLayout.LayoutParams(DensityUtils.dip2px(getContext(), 24),
                        DensityUtils.dip2px(getContext(), 24));
                searchIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
                searchIconParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                searchIconParam.rightMargin = DensityUtils.dip2px(getContext(), 10);
                searchButton.setImageResource(R.drawable.search_ic_search);
                tabBarContainer.addView(searchButton, searchIconParam);
                // The window closes only when ClickUtils.isFastClick() returns true,
                // isCurrentListAtTop() returns false and a callback is set; the callback is cast
                // to NovelRankWindow, so any other UiCallback throws ClassCastException here.
                backButton.setOnClickListener(v -> {
                    if(ClickUtils.isFastClick() && !isCurrentListAtTop() && uiCallback!=null){
                        ((NovelRankWindow)uiCallback).finishWindow(true);
                    }
                });
                // Uses the same click and callback checks as the back button, but the action goes
                // to the SDK router's onShelfRefresh and the callback itself is not used.
                searchButton.setOnClickListener(v -> {
                    if(ClickUtils.isFastClick() && uiCallback!=null){
                        NovelSDKEngine.getInstance().getRouterService().onShelfRefresh();
                    }
                });
            }
        }
        onSkinUpdate();
    }

    public void setUiCallback(UiCallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    /**
     * Runs at the end of the constructor and again on each skin change: both icons get a lighting
     * filter built from the CO1 color, the base class refreshes its skin, and the background is
     * set back to transparent.
     */
    @Override
    public void onSkinUpdate() {
        if (backButton != null) {
            backButton.setColorFilter(SkinHelper.createLightingFilter(getContext().getResources().getColor(R.color.CO1)));
        }
        if (searchButton != null) {
            searchButton.setColorFilter(SkinHelper.createLightingFilter(getContext().getResources().getColor(R.color.CO1)));
        }
        refreshSkin();
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Picks the first tab whose page, tag or title equals selectedTab and falls back to index 0
     * when none matches. For titles ["Hot", "New"] and a selectedTab of "New", index 1 is chosen.
     * Any exception from the lookup or the selection call is swallowed.
     */
    private void selectCurrentTab(){
        if(tabInfoList != null && !tabInfoList.isEmpty()){
            int index = 0;
            try{
                for (int i = 0; i < tabInfoList.size(); i++) {
                    // 选中排行Tab
                    if(TextUtils.equals(selectedTab, tabInfoList.get(i).getPage()) ||
                            TextUtils.equals(selectedTab, tabInfoList.get(i).getTag()) ||
                            TextUtils.equals(selectedTab, tabInfoList.get(i).getTitle())){
                        index = i;
                        break;
                    }
                }
                pagerTabHost.selectTabAndScroll(index, false);
            } catch (Exception ignored){}
        }
    }

    public void setSelectTab(String tabStr){
        this.selectedTab = tabStr;
        selectCurrentTab();
    }

    @Override
    public void setTabInfoList(List<? extends NovelTabInfo> tabInfoList) {
        // The list is stored after the base class takes it, so selectCurrentTab matches against
        // the tabs just set.
        super.setTabInfoList(tabInfoList);
        this.tabInfoList = tabInfoList;
        selectCurrentTab();
    }

    /**
     * Looks through the LazyRenderTabPage wrapper to the hosted page. For QkRankPage it returns
     * whether the container's more-tabs popup is showing, and for NewQkRankPage whether more tabs
     * are available; any other page, an unwrapped page or no current page gives false.
     */
    public boolean isCurrentListAtTop(){
        MultiTabPage.ViewPagerInfo  currentViewPagerInfo = getCurrentViewPagerInfo();
        Object page = currentViewPagerInfo != null && currentViewPagerInfo.page instanceof LazyRenderTabPage
                ? ((LazyRenderTabPage) currentViewPagerInfo.page).getHostTabPage() : null;
        if(page instanceof QkRankPage){
            QkRankPage currentPage = (QkRankPage)page;
            return currentPage.getRankContainer() != null && currentPage.getRankContainer().isMoreTabsShowing();
        }
        if(page instanceof NewQkRankPage){
            NewQkRankPage currentPage = (NewQkRankPage)page;
            return currentPage.getRankContainer() != null && currentPage.getRankContainer().isMoreTabsAvailable();
        }
        return false;
    }

    @Override
    public NovelTabView createTabView(Context context, NovelTabInfo novelTabInfo) {
        // A bizType of 10 gives NewQkRankPage and every other value gives QkRankPage; both get the
        // same state view and layout size.
        int bizType = novelTabInfo.getBizType();
        NovelTabView page = bizType == 10
                ? new NewQkRankPage(context, novelTabInfo, stateView, layoutWidth, layoutHeight)
                : new QkRankPage(context, novelTabInfo, stateView, layoutWidth, layoutHeight);
        // Held in a lazy-render frame, rendered at once: adding the page tells it (onFinished) that
        // it is in place, which with its selection starts its first load.
        LazyRenderTabPage lazyRenderTabPage = LazyRenderTabPage.create(context, page.getView(), page, null);
        lazyRenderTabPage.renderPending();
        return lazyRenderTabPage;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so a detached tab bar gets no skin
        // callbacks.
        SkinHelper.registerSkinListener(getContext(), this);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * Declares no methods; the back button relies on the instance being a NovelRankWindow.
     */
    public interface UiCallback{

    }
}
