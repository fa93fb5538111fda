/*
 * Hosts the reading center's top tabs: bookshelf, history and, when the home tabs lack one,
 * community. setActionBar creates the tab list and hands it to the base class, and createTabPage
 * wraps each tab in a LazyRenderTabPage. Tabs created while canRender is false wait in
 * pendingLayouts until setCanRender(true) releases them, with different handling per tab. The
 * selection is held in selectedTabTag. It is re-applied after each tab list change and sent on to
 * the action bar style and to the home page's sub-page and community state.
 */
package com.alrivik.feature.readingcenter.bookshelf;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.biz_bookstore.BookStoreTabPage;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.home.CommunityTabPage2;
import com.norveza.platform.community.quark.home.CommunityTabSelectedListener;
import com.norveza.platform.community.quark.home.multifunction.CommunityMultiTabFeedsLayout;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.lazy.LazyRenderFrameLayout;
import com.norveza.platform.widgets.lazy.LazyRenderTabPage;
import com.norveza.platform.widgets.multitabcontainer.MultiTabPage;
import com.norveza.platform.widgets.viewpager.PagerTabHost;
import com.uc.application.novel.community.CommunityStateViewFactory;
import com.uc.application.novel.framework.LoadingLayoutFactory;
import com.uc.application.novel.framework.NovelEmptyViewProvider;
import com.alrivik.feature.readingcenter.history.NovelHistoryPage;
import com.alrivik.feature.readingcenter.home.HomeTabs;
import com.alrivik.feature.readingcenter.home.TabItem;
import com.alrivik.ui.resource.ResourceUtil;

import app.exchange.BookStoreTabAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import stats.ZenroBexTracker;

import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;

import quark.novel.util.SkinImageUtils;

import dimen.DimenUtil;

public class BookshelfTabPage extends BookStoreTabPage {
    private final BookshelfHomePage homePage;
    private BookshelfHomeActionBar actionBar;
    /**
     * setSelectTabTag may store a tag, a page or a title here, while onTabItemSelected always
     * stores the tag.
     */
    private String selectedTabTag;
    /**
     * Holds lazy tab pages created while canRender was false, and setCanRender(true) empties it.
     */
    private final List<LazyRenderFrameLayout> pendingLayouts = new ArrayList<>();
    private boolean canRender = false;

    public BookshelfTabPage(Context context, BookshelfHomePage homePage) {
        super(context, "", "");
        this.homePage = homePage;
    }

    private void selectTabAt(int position) {
        // The community tab sets the home page's sub-page name to "page_community" and enters
        // community, and every other tab clears the name and leaves community.
        MultiTabPage.ViewPagerInfo viewPagerInfo = (MultiTabPage.ViewPagerInfo) viewPagerInfoList.get(position);
        if (viewPagerInfo != null) {
            if (TextUtils.equals(viewPagerInfo.tag, "tag_circle")) {
                homePage.setSubPageName("page_community");
                homePage.onSubPageChanged();
                homePage.onEnterCommunityTab();
            } else {
                homePage.setSubPageName("");
                homePage.onSubPageChanged();
                homePage.onLeaveCommunityTab();
            }
        }
    }

    private void restoreSelectedTab() {
        if (tabInfoList != null && !tabInfoList.isEmpty()) {
            try {
                // The search picks the first tab whose page, tag or title equals selectedTabTag.
                // For example, "qkhistory" matches the history tab at index 1, and with no match
                // the current selection is left as it is.
                int index = -1;
                for (int i = 0; i < tabInfoList.size(); i++) {
                    if (TextUtils.equals(selectedTabTag, tabInfoList.get(i).getPage()) || TextUtils.equals(selectedTabTag, tabInfoList.get(i).getTag()) || TextUtils.equals(selectedTabTag, tabInfoList.get(i).getTitle())) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    pagerTabHost.selectTabAndScroll(index, false);
                    // The tab host is moved first, then selectTabAt updates the home page's
                    // sub-page and community state to match.
                    selectTabAt(index);
                    notifyHomePageTab(selectedTabTag);
                }
            } catch (Exception e) {

            }
        }
    }

    private void updateTabStyle() {
        if (actionBar != null) {
            // The community style is used only when the exact tag is "tag_circle".
            boolean isCircle = "tag_circle".equals(selectedTabTag);
            actionBar.setCommunityTabStyle(isCircle);
            actionBar.setSelectedTopTabTag(selectedTabTag);
        }
    }

    private void notifyHomePageTab(String tabTag) {
        if (homePage != null) {
            homePage.onCommunityTabChanged(TextUtils.equals(tabTag, "tag_circle"));
        }
    }

    @Override
    public NovelTabView createTabPage(Context context, NovelTabInfo info) {
        LazyRenderTabPage lazyRenderTabPage = null;

        final String tag = info.getTag();
        if ("tag_bookshelf".equals(tag)) {
            QkBookShelfPage qkBookShelfPage = new QkBookShelfPage(SkinHelper.getSkinContext(context), info);
            lazyRenderTabPage = LazyRenderTabPage.create(context, qkBookShelfPage, qkBookShelfPage, null);
            // The bookshelf renders as soon as it is created, whatever canRender is. It can still
            // be queued below, and setCanRender(true) then only enables rendering on the inner
            // page.
            lazyRenderTabPage.renderPending();
        } else if ("tag_history".equals(tag)) {
            NovelHistoryPage novelHistoryPage = new NovelHistoryPage(SkinHelper.getSkinContext(context), info);
            lazyRenderTabPage = LazyRenderTabPage.create(context, novelHistoryPage, novelHistoryPage, null);
        } else if ("tag_circle".equals(tag)) {
            NovelEmptyViewProvider emptyViewProvider = new CommunityStateViewFactory();
            LoadingLayoutFactory loadingFactory = new LoadingLayoutFactory();
            CommunityMultiTabFeedsLayout communityMultiTabFeedsLayout = new CommunityMultiTabFeedsLayout(
                    SkinImageUtils.getThemeContext(context), info, emptyViewProvider,
                    loadingFactory, false
            );
            // Only the community tab passes a loading view, made by the same provider used for its
            // empty states, and the other tabs pass null.
            lazyRenderTabPage = LazyRenderTabPage.create(context, communityMultiTabFeedsLayout.getContentView(),
                    communityMultiTabFeedsLayout.getTabPage(),
                    emptyViewProvider.createLoadingView(context));

            communityMultiTabFeedsLayout.setCommunityTabSelectedListener(new CommunityTabSelectedListener() {
                @Override
                public void onCommunityTabSelected(int position) {
                    if (homePage != null) {
                        // The position of the selected inner community tab is sent on to the home
                        // page as the post publish entry point.
                        homePage.setPostPublishEntryFrom(position);
                    }
                }
            });
        }

        // An unknown tag yields null, and nothing is queued for it.
        if (lazyRenderTabPage != null) {
            if (canRender) {
                lazyRenderTabPage.renderPending();
            } else {
                pendingLayouts.add(lazyRenderTabPage);
            }
            return lazyRenderTabPage;
        }

        return null;
    }

    @Override
    protected BaseAdapter createAdapter(List<NovelTabInfo> data) {
        return new BookStoreTabAdapter(this, data);
    }

    @Override
    protected void onPageSelected(int position) {
        super.onPageSelected(position);
        selectTabAt(position);
    }

    public String getSelectedTabTag() {
        return selectedTabTag;
    }

    @Override
    protected void onTabItemSelected(MultiTabPage.ViewPagerInfo viewPagerInfo) {
        // When the page or its tab info is missing, selectedTabTag keeps its previous value, but
        // the style update and the home page notice still run.
        if (viewPagerInfo.page != null && viewPagerInfo.page.getTabInfo() != null) {
            final NovelTabInfo info = viewPagerInfo.page.getTabInfo();
            selectedTabTag = info.getTag();
            ZenroBexTracker.trackTabSelected(info.getTitle(), info.getTag());
        }
        updateTabStyle();
        notifyHomePageTab(selectedTabTag);
    }

    @Override
    protected void setupTabBar(@NonNull PagerTabHost pageTabHost) {
        // The tab bar uses the same height as the title bar, with 20dp left padding, 15dp between
        // tabs and no indicator.
        setPageTabBarHeight((int) ResourceUtil.getDimension(R.dimen.common_titlebar_height));
        setTabBarPadding(0, 0, 0, 0);
        pageTabHost.getPageTabBarParent().setPadding(DimenUtil.dpToPx(20.0f), 0, 0, 0);
        setIndicatorVisibility(View.GONE);
        pageTabHost.getPagerTabBar().setTabSpace(DimenUtil.dpToPx(15.0f));
        ViewGroup parent = pageTabHost.getPagerTabBarContainer();
        // The action bar is placed vertically centered at the right end of the tab bar container,
        // and this step is skipped while actionBar is still null.
        if (parent != null && actionBar != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            parent.addView(actionBar, params);
        }
    }

    public void setActionBar(BookshelfHomeActionBar actionBar) {
        this.actionBar = actionBar;
        // The field is assigned before initTabPage so the action bar exists during setup. The tab
        // list is then rebuilt from scratch, with two or three entries, on every call.
        initTabPage();

        if (tabInfoList == null) {
            tabInfoList = new ArrayList<>();
        }
        tabInfoList.clear();
        NovelTabInfo bookshelfTabInfo = new NovelTabInfo();
        bookshelfTabInfo.setTag("tag_bookshelf");
        bookshelfTabInfo.setTitle("书架");
        bookshelfTabInfo.setPage("qkbookshelf");
        tabInfoList.add(bookshelfTabInfo);
        NovelTabInfo recentlyTabInfo = new NovelTabInfo();
        recentlyTabInfo.setTag("tag_history");
        recentlyTabInfo.setTitle("历史");
        recentlyTabInfo.setPage("qkhistory");
        tabInfoList.add(recentlyTabInfo);
        if (isHomeTabNeedCircle()) {
            NovelTabInfo communityTabInfo = new NovelTabInfo();
            communityTabInfo.setTag("tag_circle");
            communityTabInfo.setTitle("社区");
            communityTabInfo.setPage("qkcircle");
            tabInfoList.add(communityTabInfo);
        }
        setTabInfoList(tabInfoList);
    }

    // 首页 tab 中已有社区时，不再重复添加社区 tab
    private boolean isHomeTabNeedCircle() {
        // A null home tab list counts as having no community tab, so the community tab is added.
        List<TabItem> tabItems = HomeTabs.getTabs();
        if (tabItems != null) {
            for (TabItem item : tabItems) {
                if ("tag_circle".equals(item.getTag())) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setCanRender(boolean canRender) {
        this.canRender = canRender;
        // Setting false only stores the flag, so tabs created afterwards are queued. Setting true
        // goes once through the queue and treats each tab by its tag.
        if (canRender) {
            Iterator<LazyRenderFrameLayout> iterator = pendingLayouts.iterator();
            while (iterator.hasNext()) {
                LazyRenderFrameLayout layout = iterator.next();
                if (layout != null) {
                    if (layout instanceof LazyRenderTabPage) {
                        LazyRenderTabPage lazyRenderTabPage = (LazyRenderTabPage) layout;
                        // This chain expects every queued page to have a host tab page with tab
                        // info.
                        String tag = lazyRenderTabPage.getHostTabPage().getTabInfo().getTag();
                        if (TextUtils.equals("tag_circle", tag)) {
                            NovelTabView innerPage = lazyRenderTabPage.getHostTabPage();
                            if (innerPage instanceof CommunityTabPage2) {
                                CommunityTabPage2 tabPage = (CommunityTabPage2) innerPage;
                                // After a 300 ms delay the community page gets a lazy render
                                // listener, and the wrapper renders only when that listener fires,
                                // not at this point.
                                postDelayed(() -> tabPage.setLazyRenderListener(view -> layout.renderPending()), 300L);
                            }
                        } else if (TextUtils.equals("tag_bookshelf", tag)) {
                            NovelTabView innerPage = lazyRenderTabPage.getHostTabPage();
                            if (innerPage instanceof QkBookShelfPage) {
                                QkBookShelfPage qkBookShelfPage = (QkBookShelfPage) innerPage;
                                // The bookshelf wrapper already rendered at creation, so only the
                                // inner page's own render flag is switched on.
                                qkBookShelfPage.setCanRender(true);
                            }
                        } else {
                            layout.renderPending();
                        }
                    } else {
                        layout.renderPending();
                    }
                }
            }
            // The queue is cleared after the loop, so each queued page is handled only once.
            pendingLayouts.clear();
        }
    }

    public void setSelectTabTag(String tabTag) {
        this.selectedTabTag = tabTag;
        // The selection is applied to the tabs first, and then the action bar is restyled for the
        // new tag.
        restoreSelectedTab();
        updateTabStyle();
    }

    @Override
    public void setTabInfoList(List<? extends NovelTabInfo> list) {
        super.setTabInfoList(list);
        // Re-applies the stored selection each time the list is replaced, so a tag set before the
        // tabs existed takes effect once they do.
        restoreSelectedTab();
    }
}
