/*
 * A stateful hot-topic list: a RecyclerView with a title header row, driven by UiResource values
 * passed in through dispatchResource. Each value switches between the loading, error, empty and
 * normal views and refills the inner adapter. Topic rows get a wrapper listener that tags the
 * topic, records a click event and then forwards it to the caller's TopicSelectListener. A row
 * captures that wrapper when the row is created.
 */
package com.norveza.platform.community.quark.post.widgets.selecttopic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.community.quark.publish.post.page.widgets.selecttopic.TopicSelectListener;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.topic.topiclist.PublishPostHotTopicItemView;
import com.norveza.platform.community.quark.topic.topiclist.TopicTitleView;
import com.norveza.platform.framework.arch.UiResource;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.stateful.StatefulLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import locator.ServiceLocator;
import app.service.api.EventService;

public class QkSelectTopicListView extends StatefulLayout {

    private RecyclerView listView;
    private TopicListAdapter adapter;
    private TopicSelectListener itemClickListener;


    public QkSelectTopicListView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Shared by all three constructors. The 8dp top and bottom padding with clipToPadding off lets
     * rows scroll through the padding instead of being cut at it.
     */
    private void initViews(Context context) {
        adapter = new TopicListAdapter();
        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        listView.setPadding(0, DensityUtils.dip2px(context, 8), 0, DensityUtils.dip2px(context, 8));
        listView.setClipToPadding(false);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Static entry used by QkSelectTopicView's observers to feed each LiveData value into the
     * private handler.
     */
    public static void dispatchResource(QkSelectTopicListView target, UiResource<List<TopicInfo>> uiResource) {
        target.onResourceChanged(uiResource);
    }

    private void onResourceChanged(UiResource<List<TopicInfo>> resource) {
        // Status 2 always replaces the adapter contents, even with a null or empty list. In that
        // case the header row remains, but the empty view is shown. Status 3 clears old rows, so a
        // later retry never shows stale topics. Statuses other than 1, 2 and 3 change nothing.
        if (resource.getStatus() == 2) {
            List<TopicInfo> list = resource.getData();
            adapter.setTopics(list);
            if (list != null && !list.isEmpty()) {
                showNormalView();
            } else {
                showEmptyView();
            }
        } else if (resource.getStatus() == 3) {
            showErrorView();
            adapter.setTopics(null);
        } else if (resource.getStatus() == 1) {
            showLoadingView();
        }
    }

    public RecyclerView getListView() {
        return listView;
    }

    /**
     * Replaces any earlier wrapper. Rows built before this call keep the listener they got at
     * creation, so set it before the adapter creates rows.
     */
    public void setOnTopicItemClickListener(TopicSelectListener listener) {
        itemClickListener = topicInfo -> {
            topicInfo.setOperationTag("manualDefault");
            Map<String, String> param = new HashMap<>();
            // reco_type is sent only when the topic has a non-empty source; otherwise the event is
            // tracked with an empty map.
            if (!TextUtils.isEmpty(topicInfo.getTopicFrom())) {
                param.put("reco_type", topicInfo.getTopicFrom());
            }
            ServiceLocator.getService(EventService.class).trackClick("page_new_post","page_new_post","page_new_post_topic_wnd_hot_topic_clk",param);
            if (listener != null) {
                listener.onTopicSelected(topicInfo);
            }
        };
    }

    public QkSelectTopicListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public QkSelectTopicListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<TopicInfo> items = new ArrayList<>();

        // One extra row for the title header at position 0
        @Override
        public int getItemCount() {
            return items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the header at position 0; every other position is type 2, a topic row.
            if (position == 0) {
                return 1;
            }
            return 2;
        }

        public void setTopics(List<TopicInfo> topics) {
            // Copies into its own list, so later changes to the caller's list do not reach the
            // adapter. Null and empty both leave only the header.
            items.clear();
            if (topics != null && !topics.isEmpty()) {
                items.addAll(topics);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int viewType = holder.getItemViewType();
            if (viewType == 2) {
                // Shifts past the header: position 3 binds items.get(2). The header row has
                // nothing to bind.
                int index = position - 1;
                PublishPostHotTopicItemView view = (PublishPostHotTopicItemView) holder.itemView;
                view.setTopicInfo(items.get(index));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = getContext();
            if (viewType == 1) {
                TopicTitleView titleView = new TopicTitleView(context);
                int left = DensityUtils.dip2px(context, 20);
                // The negative 8dp top padding offsets the list's own 8dp top padding for the
                // title row.
                int top = DensityUtils.dip2px(context, -8);
                titleView.setPadding(left, top, 0, 0);
                return new TitleViewHolder(titleView);
            }
            // Passes the current itemClickListener, which stays fixed for this row from here on.
            PublishPostHotTopicItemView view = HotTopicItemFactory.createHotTopicItemView(context, false, itemClickListener);
            return new TopicItemViewHolder(view);
        }

        class TitleViewHolder extends RecyclerView.ViewHolder {
            TitleViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

        class TopicItemViewHolder extends RecyclerView.ViewHolder {
            TopicItemViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
