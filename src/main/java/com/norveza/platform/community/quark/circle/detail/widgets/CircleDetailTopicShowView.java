/*
 * Builds the horizontal topic strip of a circle detail page from a CircleDetailInfo. bindInfo
 * hides the whole view on null, shows or hides the create-topic tips, then fills a reused item
 * list with up to three wrappers in a fixed order: the topic-manager entry, the activity-topic
 * wrapper and the circle-topic wrapper. A non-empty list gets a new horizontal layout manager and
 * a TopicAdapter with exposure enabled; an empty list hides the RecyclerView.
 */
package com.norveza.platform.community.quark.circle.detail.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.detail.model.TypeActivityTopicWrapper;
import com.norveza.platform.community.quark.circle.detail.model.TypeCircleTopicWrapper;
import com.norveza.platform.community.quark.circle.detail.model.TypeTopicMangerWrapper;
import com.norveza.platform.community.quark.circle.detail.repository.CircleDetailInfo;
import com.norveza.platform.community.quark.topic.data.TopicInfo;

import java.util.ArrayList;
import java.util.List;

import adapter.TopicAdapter;
import adapter.TopicItemCreator;
import recycler.adapter.BaseRecyclerAdapter;

public class CircleDetailTopicShowView extends ConstraintLayout {

    private CircleDetailCreateTopicTipsView createTopicTipsView;
    private RecyclerView topicListView;
    /**
     * Reused across binds and cleared at the start of each bindInfo; the same instance is then
     * handed to the adapter.
     */
    private final ArrayList<Object> items = new ArrayList<>();
    /**
     * Caps applied by truncating with subList: at most 1 activity and 6 topics are passed to the
     * wrappers.
     */
    private int activityLimit = 1;
    private int topicLimit = 6;

    public CircleDetailTopicShowView(@NonNull Context context) {
        this(context, null);
    }

    public CircleDetailTopicShowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleDetailTopicShowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View layout = LayoutInflater.from(context).inflate(R.layout.qk_circle_detail_topic_show_view, this);
        createTopicTipsView = layout.findViewById(R.id.circle_create_topic_tips_view);
        topicListView = layout.findViewById(R.id.circle_rv_topic_view);

    }

    public void bindInfo(CircleDetailInfo info) {
        if (info == null) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);

            // 创建话题规则展示
            if (info.isCircleCreateTopicTips()) {
                createTopicTipsView.setVisibility(VISIBLE);
                createTopicTipsView.setCircleInfo(info.getCircleId(), info.getName());
            } else {
                createTopicTipsView.setVisibility(GONE);
            }

            items.clear();
            // list and items name the same ArrayList, so adding to list fills the field.
            ArrayList<Object> list = items;
            // 管理员有话题管理入口
            if (info.isManager()) {
                // 是否开启了话题管理
                if (info.isCircleTopicManager()) {
                    // Added only when the user is a manager and topic management is turned on, so
                    // it is always first in the strip when present.
                    TypeTopicMangerWrapper typeTopicMangerWrapper = new TypeTopicMangerWrapper("话题管理", info.getCircleId(), info.getName());
                    list.add(typeTopicMangerWrapper);
                }
            }

            // Each list is dereferenced with size() when its flag is set, so it must be non-null
            // in that case.
            List activityList = info.getActivityList();
            List<TopicInfo> topicList = info.getTopicList();

            // 活动话题展示
            if (info.isCircleActivityTopic()) {
                if (activityList.size() > activityLimit) {
                    // subList returns a view over the info's list rather than a copy; for example
                    // 3 activities become a view of the first 1.
                    activityList = activityList.subList(0, activityLimit);
                }
                TypeActivityTopicWrapper wrapper = new TypeActivityTopicWrapper(info.getCircleId(), info.isManager(), activityList);
                list.add(wrapper);
            }

            if (info.isCircleTopic()) {
                if (topicList.size() > topicLimit) {
                    topicList = topicList.subList(0, topicLimit);
                }
                // This receives the truncated activity list when the activity flag was on,
                // otherwise the full one; for example 4 activities with the flag off are passed on
                // as all 4.
                TypeCircleTopicWrapper wrapper =
                        new TypeCircleTopicWrapper(info.isManager(), activityList, topicList, info.getCircleId());
                list.add(wrapper);
            }

            if (!list.isEmpty()) {
                topicListView.setVisibility(VISIBLE);
                // A new layout manager and adapter are created on every non-empty bind, replacing
                // any from an earlier bind.
                topicListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                BaseRecyclerAdapter<Object> topicAdapter = new TopicAdapter(new TopicItemCreator());
                topicAdapter.setItems(list);
                topicAdapter.setExposureEnabled(true);
                topicListView.setAdapter(topicAdapter);
            } else {
                topicListView.setVisibility(GONE);
            }
        }
    }
}
