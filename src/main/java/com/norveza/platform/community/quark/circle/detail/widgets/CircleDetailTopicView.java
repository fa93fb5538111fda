/*
 * Shows a circle's topics as a horizontal ListWidget of CircleDetailTopicItemView cards and logs
 * topic exposures and clicks. bindData stores the manager flag, activity list and circle id,
 * records the last index, sets the list data and binds a BarrageAutoScroller exposure listener to
 * the list. The inner TopicItemViewHolder reads those stored fields when it sizes each card and
 * picks its margins, and it opens the topic detail page on click. Each topic's exposure is logged
 * once, tracked by a flag on the TopicInfo itself; resetExposure clears only the scroller's state.
 */
package com.norveza.platform.community.quark.circle.detail.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.norveza.platform.community.quark.circle.repository.bean.CircleActivityInfo;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.ListWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import autoscroll.BarrageAutoScroller;
import exposure.ExposureListener;
import locator.ServiceLocator;
import app.service.api.EventService;

/**
 * 圈子中的话题部分
 */
public class CircleDetailTopicView extends ConstraintLayout {

    private ListWidget<TopicInfo> topicList;
    private final Context context;
    private List<CircleActivityInfo> activityList;
    private BarrageAutoScroller exposeHelper;
    private String circleId;
    /**
     * Index of the final topic, 0 when the list is empty; bindItem treats 0 as having no separate
     * last item, so a single-topic list gets no trailing 20dp margin.
     */
    private int lastIndex = 0;
    private boolean isManager = false;

    public CircleDetailTopicView(@NonNull Context context) {
        this(context, null);
    }

    public CircleDetailTopicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleDetailTopicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // This field shares its name with bindData's parameter; inside bindData, this.topicList is
        // the widget and topicList is the data.
        topicList = new ListWidget<>(context);
        topicList.setItemExposeEnabled(true);
        // TopicItemViewHolder is an inner class, so each creator built here reads this view's
        // isManager, activityList and lastIndex when an item is bound.
        topicList.setItemViewCreator(TopicItemViewHolder::new);
        topicList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The list fills the width and is pinned to both the top and bottom of this layout.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID;
        layoutParams.topToTop = LayoutParams.PARENT_ID;

        exposeHelper = new BarrageAutoScroller();
        exposeHelper.setEnabled(true);

        addView(topicList, layoutParams);

    }

    public void resetExposure() {
        if (exposeHelper == null) {
            return;
        }

        exposeHelper.reset();
    }

    /**
     * Flags, activities and circle id are stored even when the topic list is null or empty. In that
     * case the list is cleared, the exposure state is reset and no new exposure binding is made.
     */
    public void bindData(boolean isManager, List<CircleActivityInfo> activityList, List<TopicInfo> topicList, String circleId) {
        this.isManager = isManager;
        this.activityList = activityList;
        this.circleId = circleId;
        if (topicList == null || topicList.isEmpty()) {
            lastIndex = 0;
            this.topicList.setData(new ArrayList<>());
            exposeHelper.reset();
            return;
        }

        // Example: 6 topics give lastIndex 5, so the card at position 5 gets the 20dp right
        // margin.
        lastIndex = topicList.size() - 1;
        this.topicList.setData(topicList);

        // A new listener is bound on each non-empty bindData, and it closes over this call's list,
        // so exposure positions index the same list that was set on the widget.
        exposeHelper.bind(this.topicList, new ExposureListener() {
            @Override
            public void onItemExposed(View view, boolean isCache, int position) {
                TopicInfo info = topicList.get(position);
                if (info == null) {
                    return;
                }
                boolean exposed = info.hasExposed();
                // Only cached exposures are logged, and because the flag lives on the TopicInfo,
                // the same object is logged once even after rebinding or resetExposure.
                if (isCache && !exposed) {
                    info.setHasExposed(true);
                    EventService service = ServiceLocator.get(EventService.class);
                    HashMap<String, String> tracks = new HashMap<>();
                    // The circle id is read from the field when the exposure fires, so it reflects
                    // the most recent bindData.
                    tracks.put("circle_id", CircleDetailTopicView.this.circleId);
                    tracks.put("topic_id", info.getTopicId());
                    service.trackExposure("page_circle",
                            "page_circle",
                            "page_circle_topic_expose",
                            tracks);
                }
            }

            @Override
            public void onItemExposeEnd(View view, boolean isCache, int position) {

            }
        });
    }

    private class TopicItemViewHolder extends ListWidget.ItemCreator {

        /**
         * Holds the view from this creator's most recent createView call; bindItem applies data
         * and layout params to this view, while sizes use the itemView2 argument's context.
         */
        private CircleDetailTopicItemView itemView;

        @Override
        public View createView(Context context) {
            itemView = new CircleDetailTopicItemView(context);
            return itemView;
        }

        @Override
        public void onItemClick(@NonNull View itemViewMain, @NonNull Object item, int position) {
            TopicInfo info = (TopicInfo) item;
            // When isFastClick returns false the click is ignored, so navigation and tracking run
            // only when it returns true.
            if (!ClickUtils.isFastClick()) {
                return;
            }
            String topicId = info.getTopicId();
            String topicTitle = info.getTopicTitle();
            HashMap<String, Object> pairs = new HashMap<>();
            pairs.put("topicId", topicId);
            pairs.put("topicName", topicTitle);
            // The topic detail page is opened with the keys topicId and topicName.
            ServiceLocator.getService(RouterApi.class).openPage("topic_detail", pairs);

            EventService service = ServiceLocator.get(EventService.class);
            HashMap<String, String> trackMap = new HashMap<>();
            trackMap.put("circle_id", CircleDetailTopicView.this.circleId);
            trackMap.put("topic_id", topicId);
            service.trackClick("page_circle",
                    "page_circle",
                    "page_circle_topic_clk",
                    trackMap);
        }

        @Override
        public void bindItem(@NonNull View itemView2, @NonNull Object item, int position) {
            TopicInfo info = (TopicInfo) item;
            itemView.setCircleTopicInfo(info);

            // Existing params are reused when present; the cast requires them to be
            // MarginLayoutParams.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Cards are sized so about two fit across the screen: a 1080px screen at density 3
            // gives (1080 - 144) / 2.1 = 445px wide, and 445 * 89 / 162 gives 244px high.
            layoutParams.width = (int) ((DensityUtils.screenWidth(itemView2.getContext()) - DensityUtils.dp(itemView2.getContext(), 48F)) / 2.1F);
            layoutParams.height = (int) (layoutParams.width * 89F / 162F);

            // 管理员
            if (isManager) {
                if (position == 0) {
                    layoutParams.leftMargin = DensityUtils.dp(itemView2.getContext(), 8F);
                    layoutParams.rightMargin = 0;
                } else if (lastIndex != 0 && position == lastIndex) {
                    layoutParams.leftMargin = DensityUtils.dp(itemView2.getContext(), 8F);
                    layoutParams.rightMargin = DensityUtils.dp(itemView2.getContext(), 20F);
                } else {
                    layoutParams.leftMargin = DensityUtils.dp(itemView2.getContext(), 8F);
                    layoutParams.rightMargin = 0;
                }
            } else {
                // 有活动话题的情况下
                if (activityList != null && !activityList.isEmpty()) {
                    if (position == 0) {
                        layoutParams.leftMargin = DensityUtils.dp(itemView2.getContext(), 8F);
                        layoutParams.rightMargin = 0;
                    } else if (lastIndex != 0 && position == lastIndex) {
                        layoutParams.leftMargin = DensityUtils.dp(itemView2.getContext(), 8F);
                        layoutParams.rightMargin = DensityUtils.dp(itemView2.getContext(), 20F);
                    } else {
                        layoutParams.leftMargin = DensityUtils.dp(itemView2.getContext(), 8F);
                        layoutParams.rightMargin = 0;
                    }

                } else {
                    //如果是普通用户下面没有活动话题
                    if (position == 0) {
                        // Only for a non-manager with no activities does the first card start 20dp
                        // in; in the other cases it starts 8dp in.
                        layoutParams.leftMargin = DensityUtils.dp(itemView2.getContext(), 20F);
                        layoutParams.rightMargin = 0;
                    } else if (lastIndex != 0 && position == lastIndex) {
                        layoutParams.leftMargin = DensityUtils.dp(itemView2.getContext(), 8F);
                        layoutParams.rightMargin = DensityUtils.dp(itemView2.getContext(), 20F);
                    } else {
                        layoutParams.leftMargin = DensityUtils.dp(itemView2.getContext(), 8F);
                        layoutParams.rightMargin = 0;
                    }
                }
            }

            itemView.setLayoutParams(layoutParams);
        }
    }
}
