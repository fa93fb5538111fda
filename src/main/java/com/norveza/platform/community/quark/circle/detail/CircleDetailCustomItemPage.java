/*
 * A tab page that stacks a fixed-height sort bar above a post list and keeps one sort choice, hot
 * (0) or new (1), in step between them. loadTab takes the starting sort from the tab info and
 * clears the loaded flag. The next setSelectedState then has the bar select the matching button,
 * and onTabSelected passes sortType on to the list. The hot and new selectors write the choice
 * back into the tab info and report it to an optional listener. Exposure events are sent on
 * selection and on hide.
 */
package com.norveza.platform.community.quark.circle.detail;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailInfo;
import com.norveza.platform.community.quark.circle.detail.widgets.CircleDetailCustomTabWidget;
import com.norveza.platform.framework.util.DensityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;
import locator.ServiceLocator;
import app.service.api.EventService;
import template.TemplateDecorateView;
import stateview.StateView;

public class CircleDetailCustomItemPage extends FrameLayout implements NovelTabView, CircleDetailCustomTabWidget.TabSwitchListener {

    private CircleDetailInfo circleDetailInfo;
    private CircleDetailCustomTabWidget tabWidget;
    private CircleDetailPostItemPage postPage;
    private CircleDetailTabPage.CircleDetailTabInfo tabInfo;
    /**
     * Starts at 0 (hot) until loadTab copies the tab's value; a value other than 0 or 1 leaves the
     * bar unselected in setSelectedState.
     */
    private int sortType = 0;
    /**
     * Lets the bar be synced only once per loadTab, so later selections do not reset a sort the
     * user picked.
     */
    private boolean tabLoaded;
    private SubTabListener subTabListener;

    public CircleDetailCustomItemPage(@NonNull Context context) {
        this(context, null);
    }

    public CircleDetailCustomItemPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        tabWidget = new CircleDetailCustomTabWidget(context);
        tabWidget.setSortButtonCallback(this);
        // The same height becomes the list's top margin below, because FrameLayout overlaps its
        // children; at density 3 both are 114 px, so the list starts just under the bar.
        int tabHeight = DensityUtils.dp2px(context, 38.0F);
        LayoutParams tabParams = new LayoutParams(LayoutParams.MATCH_PARENT, tabHeight);
        tabWidget.setLayoutParams(tabParams);
        addView(tabWidget);

        postPage = new CircleDetailPostItemPage(context);
        LayoutParams postParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        postParams.topMargin = tabHeight;
        postPage.setLayoutParams(postParams);
        addView(postPage);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public NovelTabInfo getTabInfo() {
        return tabInfo;
    }

    @Override
    public void setSelectedState(boolean selected) {
        // Runs on every call, including when selected is false and when the tab is already loaded.
        reportPageExpose();
        if (tabLoaded) {
            return;
        }
        tabLoaded = true;
        if (sortType == 0) {
            tabWidget.selectHot();
        } else if (sortType == 1) {
            tabWidget.selectNew();
        }
    }

    @Override
    public boolean getSelectedState() {
        // Always false, whatever setSelectedState was given.
        return false;
    }

    public void reportPageExpose() {
        HashMap<String, String> params = new HashMap<>();
        // Empty strings stand in when the info or tab is not set yet, so the event is still sent.
        String circleId = circleDetailInfo != null ? circleDetailInfo.getCircleId() : "";
        params.put("circle_id", circleId);
        String pageName = tabInfo != null ? tabInfo.getTitle() : "";
        params.put("page_name", pageName);
        ServiceLocator.get(EventService.class).trackExposure("page_circle", "page_circle", "page_circle_board_page_expose", params);
    }

    @Override
    public void onPageDestroy() {
    }

    @Override
    public void onPageResume2() {
    }

    @Override
    public void onPageShow() {
    }

    @Override
    public void onPageHide() {
        reportPageExpose();
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public void refresh() {
    }

    /**
     * tabInfo must not be null, since its sort type is read at once; call this before selection so
     * the bar sync uses the new sort.
     */
    public void loadTab(CircleDetailTabPage.CircleDetailTabInfo tabInfo, String source) {
        tabLoaded = false;
        this.tabInfo = tabInfo;
        sortType = tabInfo.getSortType();
        postPage.loadTab(tabInfo, source);
    }

    /**
     * Stored here too because reportPageExpose reads the circle id from it.
     */
    public void setCircleInfo(CircleDetailInfo circleInfo) {
        this.circleDetailInfo = circleInfo;
        postPage.setCircleInfo(circleInfo);
    }

    @Override
    public void setContentMarginTop(int topHeight) {
    }

    @Override
    public void updateRects(int x, Map<String, Rect> sectionRectMap) {
    }

    @Override
    public void updateSectionRects(String tag, List sectionRectList) {
    }

    public void setTemplateDecorateView(TemplateDecorateView decorateView) {
        postPage.setTemplateDecorateView(decorateView);
    }

    public void setTemplateStateView(StateView stateView) {
        postPage.setTemplateStateView(stateView);
    }

    /**
     * The sort widget was synced to sortType (see setSelectedState): the list loads with that sort.
     */
    public void onTabSelected() {
        // Unlike the selectors below, this neither stores the sort in tabInfo nor notifies the
        // listener.
        postPage.changeSort(sortType);
    }

    public void selectHotSort() {
        sortType = 0;
        postPage.changeSort(sortType);

        // Without a tab info the list still re-sorts, but the choice is neither saved nor
        // reported.
        if (tabInfo != null) {
            tabInfo.setSortType(sortType);

            if (subTabListener != null) {
                subTabListener.onCustomSubTabChanged(tabInfo.getTag(), sortType);
            }
        }
    }

    /**
     * Mirrors selectHotSort with sort value 1.
     */
    public void selectNewSort() {
        sortType = 1;
        postPage.changeSort(sortType);

        if (tabInfo != null) {
            tabInfo.setSortType(sortType);
            if (subTabListener != null) {
                subTabListener.onCustomSubTabChanged(tabInfo.getTag(), sortType);
            }
        }
    }

    public void setCustomSubTabChangedListener(SubTabListener listener) {
        subTabListener = listener;
    }

    public void refreshList() {
        postPage.refreshList();
    }

    /**
     * Receives the tab's tag and the new sort value, 0 or 1, after each hot or new selection.
     */
    public interface SubTabListener {
        void onCustomSubTabChanged(String tag, int sortType);
    }
}
