/*
 * Turns a list of NovelTabInfo into the ViewPagerInfo entries that MultiTabPage displays. Existing
 * page views are reused where both the tag and the page path still match, and createTabPage is
 * asked for the rest. When the user has moved off the initial position, setTabInfoList keeps the
 * previously selected tab selected, then hands the entries to applyTabs and destroys pages that no
 * longer appear. resumeCurrentPage and pauseCurrentPage forward show and hide to whichever page
 * currentPageIndex points at.
 */
package com.norveza.platform.widgets.multitabcontainer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.widgets.viewpager.PagerTabHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;

public class MultiTabContainer extends MultiTabPage {

    /**
     * Copy of the last list passed to setTabInfoList; setTabInfoList reads it to find the tag at
     * the old selected index before replacing it.
     */
    protected final List<NovelTabInfo> tabInfos = new ArrayList<>();

    public MultiTabContainer(Context context) {
        super(context);
    }

    public MultiTabContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NovelTabView createTabPage(Context context, NovelTabInfo tabInfo) {
        // Returns null here, so unless overridden, a tab whose page cannot be reused ends up with
        // a null page, which TabPagerAdapter leaves out.
        return null;
    }

    public void bindTabPage(NovelTabView novelTabView, NovelTabInfo tabInfo) {

    }

    public void resumeCurrentPage() {
        // Null when currentPageIndex is still -1 or past the end of tabs, so both methods do
        // nothing before the first selection.
        ViewPagerInfo vp = getCurrentViewPagerInfo();
        if(vp!=null && vp.page!=null) {
            vp.page.onPageShow();
        }
    }

    public void pauseCurrentPage() {
        ViewPagerInfo vp = getCurrentViewPagerInfo();
        if(vp!=null && vp.page!=null) {
            vp.page.onPageHide();
        }
    }

    // 找出可以复用的tab page
    protected NovelTabView findReusablePage(Map<String, NovelTabView> pages, NovelTabInfo tabInfo) {
        // tabInfo must be non-null. A page is reused only if its tag matches and its own
        // NovelTabInfo names the same page path; TextUtils.equals treats two nulls as equal.
        if(pages!=null) {
            NovelTabView targetPageView = pages.get(tabInfo.getTag());
            if(targetPageView != null) {
                NovelTabInfo currentTabInfo = targetPageView.getTabInfo();
                if(currentTabInfo!=null && TextUtils.equals(currentTabInfo.getPage(), tabInfo.getPage())) {
                    return targetPageView;
                }
            }
        }
        return null;
    }

    @Override
    protected void onTabHostCreated(@NonNull PagerTabHost tabHost) {
        //无业务逻辑，子类重写
    }

    public void setTabInfoList(List<? extends NovelTabInfo> tabInfoList) {
        if (tabInfoList == null || tabInfoList.isEmpty()) {
            return;
        }
        // Tag-to-page map of the tabs now shown. Entries are removed as they are reused, so
        // whatever is left afterwards is destroyed.
        Map<String, NovelTabView> map = new HashMap<>();
        if (!tabs.isEmpty()) {
            //把现有的viewpager信息整理成一个tag和view的map
            for (ViewPagerInfo viewPagerInfo : tabs) {
                map.put(viewPagerInfo.tag, viewPagerInfo.page);
            }
        }

        List<MultiTabPage.ViewPagerInfo> viewPagerInfoList = new ArrayList<>();
        NovelTabView targetPageView;
        for (int i = 0; i < tabInfoList.size(); i++) {
            NovelTabInfo tabInfo = tabInfoList.get(i);
            // If several entries are default-checked, the last one wins; the selection block below
            // can still override it.
            if(tabInfo.isDefaultCheck()){
                MultiTabContainer.this.setInitSelectedPosition(i);
            }
            //先找能用的tab page view
            targetPageView = findReusablePage(map, tabInfo);
            if (targetPageView != null) {
                bindTabPage(targetPageView, tabInfo);
                // Removing the tag means a second entry with the same tag in the new list cannot
                // reuse this view and gets a fresh page instead.
                map.remove(tabInfo.getTag());
            } else {
                targetPageView = createTabPage(context, tabInfo);
                bindTabPage(targetPageView, tabInfo);
            }
            final String tag = tabInfo.getTag();
            final String path = tabInfo.getPage();
            final String title = tabInfo.getTitle();
            ViewPagerInfo viewPagerInfo = new MultiTabPage.ViewPagerInfo();
            viewPagerInfo.tag = tag;
            viewPagerInfo.title = title;
            viewPagerInfo.page = targetPageView;
            viewPagerInfo.setShowRightCustomIcon(tabInfo.isShowRightCustomIcon());
            viewPagerInfo.setRightCustomIconResource(tabInfo.getRightCustomIconRes());
            viewPagerInfoList.add(viewPagerInfo);
        }
        // Runs only after a page other than the initial position has been selected. Example: old
        // tags [a, b, c] at index 1 give checkTag b; new tags [c, b] give newIndex 1; if b were
        // gone, the first tab is chosen.
        if (!initialSelectionIntact) {
            //保持原来选中的tab，找不到时选中第一个
            int oldIndex = getCurrentPageIndex();
            String checkTag;
            // tabInfos still holds the old list here, which is why it is cleared only after this
            // block.
            if (oldIndex >= 0 && oldIndex < tabInfos.size()) {
                checkTag = tabInfos.get(oldIndex).getTag();
            } else {
                checkTag = null;
            }
            boolean findCheckTag = false;
            int newIndex = 0;
            for (ViewPagerInfo viewPagerInfo : viewPagerInfoList) {
                if (TextUtils.equals(viewPagerInfo.tag, checkTag)) {
                    findCheckTag = true;
                    break;
                }
                newIndex++;
            }
            if (findCheckTag) {
                setInitSelectedPosition(newIndex);
            } else {
                setInitSelectedPosition(0);
            }
        }

        // 更新viewpager的数据
        tabInfos.clear();
        tabInfos.addAll(tabInfoList);
        applyTabs(viewPagerInfoList);
        // Pages are destroyed after applyTabs, when they are no longer in tabs. The try wraps the
        // whole loop, so an exception from one page ends the loop and is discarded.
        try {
            //销毁多余的page
            for (NovelTabView needDestroyPage : map.values()) {
                if (needDestroyPage != null) {
                    needDestroyPage.onPageDestroy();
                }
            }
        } catch (Exception ignored) {

        }
    }
}
