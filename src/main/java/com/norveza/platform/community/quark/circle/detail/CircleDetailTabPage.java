/*
 * A circle's section tab bar and its pages. setSections turns the circle's sections into tab
 * infos, picks the sort type for each tab and selects the tab marked as selected. createTabPage
 * builds a post list page for section types 1 and 2 and a custom page for the rest, each getting
 * the circle, state view and decorate view stored at that moment. Selecting a tab, or changing a
 * custom page's sub tab, sends the tag and sort type to the section callback, which is cast to the
 * detail page. The background is either rounded or flat, and is re-applied after every skin change
 * and every new tab list.
 */
package com.norveza.platform.community.quark.circle.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailInfo;
import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailSortType;
import com.norveza.platform.community.quark.circle.repository.bean.CircleSectionType;
import com.norveza.platform.community.quark.circle.repository.service.CircleSection;
import com.norveza.platform.community.quark.skeleton.CommunityTabPage;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.multitabcontainer.MultiTabPage;
import com.norveza.platform.widgets.quark.stateful.StatefulView;

import java.util.ArrayList;
import java.util.List;

import decorator.StateViewDecorator;

import b60.SkinAware;

import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;

import stateview.StateView;
import template.TemplateDecorateView;

/**
 * 圈子信息tab
 */
public class CircleDetailTabPage extends CommunityTabPage implements SkinAware {

    /**
     * Tag handed once to the default-checked tab's page; cleared after that page is bound.
     */
    private String defaultTag;
    private CircleDetailInfo circleInfo;
    /**
     * Expected to be the detail page itself, since every use casts it to CircleDetailPage.
     */
    CircleDetailSectionCallback sectionCallback;
    /**
     * The background mode chosen through setCircleAngleBg. updateAngleBg changes only the drawn
     * background, not this field, so the next skin pass draws this mode again.
     */
    private boolean circleAngleBg;

    private StateView templateStateView;
    private TemplateDecorateView templateDecorateView;

    public CircleDetailTabPage(Context context) {
        this(context, null);
    }

    public CircleDetailTabPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Only a default-checked tab receives defaultTag; all other tabs receive an empty string.
     * defaultTag is then cleared, so if the same tab is bound again it also gets an empty string.
     */
    @Override
    public void bindTabPage(NovelTabView page, NovelTabInfo tabInfo) {
        CircleDetailTabInfo detailTabInfo = (CircleDetailTabInfo) tabInfo;
        if (page instanceof CircleDetailPostItemPage) {
            ((CircleDetailPostItemPage) page).loadTab(detailTabInfo, detailTabInfo.isDefaultCheck() ? defaultTag : "");
        } else if (page instanceof CircleDetailCustomItemPage) {
            CircleDetailCustomItemPage customPage = (CircleDetailCustomItemPage) page;
            customPage.loadTab(detailTabInfo, detailTabInfo.isDefaultCheck() ? defaultTag : "");
            // A custom page reports sub-tab changes here, and they go to the detail page the same
            // way a tab selection does.
            customPage.setCustomSubTabChangedListener(new CircleDetailCustomItemPage.SubTabListener() {
                @Override
                public void onCustomSubTabChanged(String tag, int sortType) {
                    // Same hand-over as the selected section in setSections.
                    if (sectionCallback != null) {
                        ((CircleDetailPage) sectionCallback).changeSortType(tag, sortType);
                    }
                }
            });
        }
        if (detailTabInfo.isDefaultCheck()) {
            defaultTag = "";
        }
    }

    /**
     * Section types 1 and 2 get a post list page, and every other type gets a custom page. The
     * circle and views are read from the fields now, so pages created before a later setter keep
     * what they were given.
     */
    @Override
    public NovelTabView createTabPage(Context context, NovelTabInfo tabInfo) {
        CircleDetailTabInfo detailTabInfo = (CircleDetailTabInfo) tabInfo;
        if (detailTabInfo.getSectionType() == 2 ||
                detailTabInfo.getSectionType() == 1) {
            CircleDetailPostItemPage itemPage = new CircleDetailPostItemPage(getContext());
            itemPage.setCircleInfo(circleInfo);
            itemPage.setTemplateStateView(templateStateView);
            itemPage.setTemplateDecorateView(templateDecorateView);
            return itemPage;
        } else {
            CircleDetailCustomItemPage customPage = new CircleDetailCustomItemPage(getContext());
            customPage.setCircleInfo(circleInfo);
            customPage.setTemplateStateView(templateStateView);
            customPage.setTemplateDecorateView(templateDecorateView);
            return customPage;
        }
    }

    /**
     * An empty list changes nothing, not even defaultTag. Sections that are not supported are
     * skipped. Type 1 is sorted with 0 and type 2 with 1. Any other type uses the passed sortType
     * only if it is the selected section, and 0 otherwise.
     */
    @SuppressLint("WrongConstant")
    public void setSections(@NonNull List<CircleSection> sections, @CircleDetailSortType int sortType, String defaultTag) {
        if (sections.isEmpty()) {
            return;
        }
        this.defaultTag = defaultTag;

        int checkIndex = 0;
        List<CircleDetailTabInfo> list = new ArrayList<>();
        CircleDetailTabInfo tabInfo;
        for (int i = 0; i < sections.size(); i++) {
            CircleSection item = sections.get(i);
            if (!item.isSupportSection()) {
                continue;
            }
            tabInfo = new CircleDetailTabInfo();
            tabInfo.setTitle(item.getSectionName());
            String sectionId = item.getSectionId();
            tabInfo.setTag(sectionId);
            tabInfo.setPage(sectionId);
            boolean selected = item.isSelected();
            tabInfo.setDefaultCheck(selected);
            int sectionType = item.getSectionType();
            tabInfo.setSectionType(sectionType);
            int sortTypeTemp = 0;
            if (sectionType == 2 || sectionType == 1) {
                switch (sectionType) {
                    case 1:
                        sortTypeTemp = 0;
                        break;
                    case 2:
                        sortTypeTemp = 1;
                        break;
                }
            } else {
                //表示默认选中的分组
                if (selected) {
                    sortTypeTemp = sortType;
                }
            }
            tabInfo.setSortType(sortTypeTemp);
            // The selected section's tag and sort go to the callback right away. checkIndex counts
            // only the tabs kept so far: with sections [unsupported, A, B selected], B is tab 1,
            // not 2. If several are selected the last one wins, and if none is selected tab 0 is
            // chosen.
            if (selected) {
                if (sectionCallback != null) {
                    ((CircleDetailPage) sectionCallback).changeSortType(sectionId, sortTypeTemp);
                }
                // 选中位置为已加入列表中的下标
                checkIndex = list.size();
            }
            list.add(tabInfo);
        }

        // setTabInfoList also applies the skin, and the tab is selected only after that.
        setTabInfoList(list);
        selectTab(checkIndex, true);
    }

    /**
     * Redraws the background without storing the mode; see circleAngleBg.
     */
    public void updateAngleBg(boolean circleAngleBg) {
        applyBackground(circleAngleBg);
    }

    /**
     * After the base selection, a valid index sends that tab's tag and stored sort type to the
     * detail page; an index out of range is only passed to the base class.
     */
    @Override
    public void selectPage(int page) {
        super.selectPage(page);
        if (tabInfos != null && page >= 0 && page < tabInfos.size()) {
            NovelTabInfo tabInfo = tabInfos.get(page);
            if (tabInfo instanceof CircleDetailTabInfo && sectionCallback != null) {
                String tag = tabInfo.getTag();
                int sortType = ((CircleDetailTabInfo) tabInfo).getSortType();
                ((CircleDetailPage) sectionCallback).changeSortType(tag, sortType);
            }
        }
    }

    public LinearLayout getCustomHeaderContainer() {
        return getPageTabBarCustomView();
    }

    public boolean isCircleAngleBg() {
        return circleAngleBg;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public interface CircleDetailSectionCallback {
    }

    /**
     * After the base skin pass, the tab indicator line is hidden and the background is drawn again
     * from circleAngleBg.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        if (pagerTabHost != null && pagerTabHost.getLineView() != null) {
            pagerTabHost.getLineView().setVisibility(View.GONE);
        }
        applyBackground(circleAngleBg);
    }

    /**
     * Rounded mode uses a drawable with a 12dp radius on two corners and 0 on the other two, in
     * colour CO30; flat mode is plain CO30. The tab bar container is CO9 in both modes. Nothing is
     * drawn before the tab host exists.
     */
    private void applyBackground(boolean circleAngleBg) {
        if (circleAngleBg) {
            int radius = DensityUtils.dip2px(getContext(), 12.0F);
            if (pagerTabHost != null) {
                pagerTabHost.setBackgroundDrawable(DrawableUtils2.createRoundDrawable(radius, radius, 0, 0, getContext().getResources().getColor(R.color.CO30)));
                pagerTabHost.getPagerTabBarContainer().setBackgroundColor(getContext().getResources().getColor(R.color.CO9));
            }
        } else {
            if (pagerTabHost != null) {
                pagerTabHost.setBackgroundColor(getContext().getResources().getColor(R.color.CO30));
                pagerTabHost.getPagerTabBarContainer().setBackgroundColor(getContext().getResources().getColor(R.color.CO9));
            }
        }
    }

    /**
     * The circle is stored for pages created later and pushed to every existing page of either
     * kind; null entries are skipped.
     */
    public void setCircleInfo(CircleDetailInfo circleInfo) {
        this.circleInfo = circleInfo;
        if (tabs == null || tabs.isEmpty()) {
            return;
        }

        for (MultiTabPage.ViewPagerInfo item : tabs) {
            if (item == null) {
                continue;
            }
            if (item.page instanceof CircleDetailPostItemPage) {
                ((CircleDetailPostItemPage) item.page).setCircleInfo(circleInfo);
            } else if (item.page instanceof CircleDetailCustomItemPage) {
                ((CircleDetailCustomItemPage) item.page).setCircleInfo(circleInfo);
            }
        }
    }

    /**
     * A given view is wrapped so that only the empty view is replaced by a fixed image and
     * message, while error and loading views come from the given view. The result is then wrapped
     * in StateViewDecorator. Passing null clears the field.
     */
    public void setTemplateStateView(StateView templateStateView) {
        if (templateStateView != null) {
            this.templateStateView = new StateView() {
                @NonNull
                @Override
                public View getEmptyView(@NonNull Context context, @Nullable String type) {
                    // Built with this tab page's context, not the context argument, and
                    // re-coloured on skin changes by the handler.
                    StatefulView statefulView = new StatefulView(getContext());
                    statefulView.setImageResource(R.drawable.ic_community_empty);
                    statefulView.setImagePadding(160.0F, 120.0F);
                    statefulView.setContent("发个帖，你就是本圈子最靓的崽");
                    statefulView.setContentTextSizeDp(12.0F);
                    statefulView.setContentPadding(6.0F, 0.0F);
                    statefulView.setSkinUpdateHandler(new CircleDetailStatefulSkinHandler(statefulView));
                    return statefulView;
                }

                @NonNull
                @Override
                public View getErrorView(@NonNull Context context, @NonNull Runnable retryRunnable) {
                    return templateStateView.getErrorView(context, retryRunnable);
                }

                @Override
                public View getEmptyView(Context context) {
                    return getEmptyView(context, null);
                }

                @NonNull
                @Override
                public View getLoadingView(@NonNull Context context) {
                    return templateStateView.getLoadingView(context);
                }
            };
        } else {
            this.templateStateView = null;
        }

        if (this.templateStateView != null) {
            this.templateStateView = new StateViewDecorator(this.templateStateView);
        }
    }

    public void setTemplateDecorateView(TemplateDecorateView templateDecorateView) {
        this.templateDecorateView = templateDecorateView;
    }

    /**
     * The new tab bar gets the hidden line and current background straight away.
     */
    @Override
    public void setTabInfoList(List<? extends NovelTabInfo> tabInfoList) {
        super.setTabInfoList(tabInfoList);
        applySkin();
    }

    public void setSectionCallback(CircleDetailSectionCallback sectionCallback) {
        this.sectionCallback = sectionCallback;
    }

    /**
     * Unlike updateAngleBg, this stores the mode, so later skin passes keep it.
     */
    public void setCircleAngleBg(boolean circleAngleBg) {
        this.circleAngleBg = circleAngleBg;
        applyBackground(circleAngleBg);
    }

    /**
     * Adds the section type, which decides the page kind, and a sort type that defaults to 0.
     */
    public static class CircleDetailTabInfo extends NovelTabInfo {
        private int sectionType;
        private int sortType = 0;

        @CircleSectionType
        public int getSectionType() {
            return sectionType;
        }

        public void setSectionType(int sectionType) {
            this.sectionType = sectionType;
        }

        public int getSortType() {
            return sortType;
        }

        public void setSortType(int sortType) {
            this.sortType = sortType;
        }
    }
}
