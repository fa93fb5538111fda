/*
 * Builds a feed list of hot topics on top of FeedListView. Setup adds a 44 dp gradient placeholder
 * view and initialises the feed. It then pads the RecyclerView and spaces its items, and connects
 * a FeedDataManager that pairs a network pager with an adapter of TopicItemView cards. The pager
 * runs the registered workflow for the hot-topic action on a worker thread and wraps the returned
 * result in an HttpResult. It marks that result as status 200 only when data came back. The
 * placeholder gradient follows skin changes through SkinHelper registration tied to attach and
 * detach.
 */
package com.norveza.platform.community.quark.topic.topiclist;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.RecyclerView;

import app.operation.Action2;

import com.bririlin.browser.R;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.topic.topiclist.bean.TopicListNetResult;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.operation.core.Request;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.feed.FeedDataManager;
import com.norveza.platform.widgets.feed.FeedListView;
import com.norveza.platform.widgets.feed.ListDataAdapter;

import b60.SkinAware;
import operation2.OperationRegistry;
import paging.NetDataValidChecker;
import paging.PaginateRequest;

public class TopicListView extends FeedListView implements SkinAware {

    /**
     * Fixed 44 dp strip whose background is the skin gradient set in applySkin.
     */
    private View placeholderView;

    /**
     * Shared action type; each page request builds a new Request around it.
     */
    private static final Action2<TopicListNetResult> hotTopicListType = new Action2<TopicListNetResult>("RecomHotTopicListV2") {};

    public TopicListView(Context context) {
        super(context);
        initViews(context);
    }

    public TopicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TopicListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        placeholderView = new View(context);
        placeholderView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 44.0F)));
        this.addView(placeholderView);
        addExtraViews(placeholderView);

        initView(true, false);

        RecyclerView recyclerView = getRecyclerView();

        // Turning clipping off lets cards scroll through the side and bottom padding instead of
        // being cut at the padding edge.
        recyclerView.setClipToPadding(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setPadding(DensityUtils.dpToPx(context, 12.0F),
                0,
                DensityUtils.dpToPx(context, 12.0F),
                DensityUtils.dpToPx(context, 8.0F));

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item, including the first, gets an 8 dp top gap; with zero top padding the
                // first card sits 8 dp below the list top.
                outRect.top = DensityUtils.dpToPx(getContext(), 8.0F);
            }
        });


        TopicItemAdapter topicItemAdapter = new TopicItemAdapter();
        // The nulls give the pager no backup directory, cache class or validity checker, matching
        // its disabled cache.
        this.setDataAdapter(new FeedDataManager<>(new TopicListNetLoader(null, null, null), topicItemAdapter));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(this.getContext(), this);
        this.applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(this.getContext(), this);
    }

    @Override
    public void applySkin() {
        // Builds a new top-to-bottom gradient from CO9 to CO8 on every skin change.
        placeholderView.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{getContext().getResources().getColor(R.color.CO9), getContext().getResources().getColor(R.color.CO8)}));
    }

    class TopicItemAdapter extends ListDataAdapter<TopicInfo, RecyclerView.ViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only TopicItemView rows.
            TopicItemView itemView = (TopicItemView) holder.itemView;
            TopicInfo topicInfo = (TopicInfo) getItem(position);
            itemView.setTopicInfo(topicInfo);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TopicItemView topicItemView = new TopicItemView(getContext());
            // Set before the card is attached, so the first applySkin already draws the card
            // background.
            topicItemView.setShowCardBg(true);
            // Each card gets 16 dp of inner padding on all sides.
            topicItemView.setPadding(DensityUtils.dpToPx(getContext(), 16.0F),
                    DensityUtils.dpToPx(getContext(), 16.0F),
                    DensityUtils.dpToPx(getContext(), 16.0F),
                    DensityUtils.dpToPx(getContext(), 16.0F));
            topicItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // This listener only logs a tracker event. A later setShowGoToTopicDetailView(true) on
            // the card would replace it with the card's own detail-opening handler.
            topicItemView.setOnClickListener(new TopicItemClickListener(topicItemView));
            return new RecyclerView.ViewHolder(topicItemView) {};
        }
    }

    private static class TopicListNetLoader extends PaginateRequest<TopicListNetResult> {

        public TopicListNetLoader(String backupDir, Class cacheClazz, NetDataValidChecker netDataValidChecker) {
            super(backupDir, cacheClazz, netDataValidChecker);
        }

        @Override
        @WorkerThread
        public HttpResult<TopicListNetResult> requestPage() {
            // Runs the workflow synchronously, which is why the method is marked for a worker
            // thread; the result is cast to the page type.
            TopicListNetResult result = (TopicListNetResult) OperationRegistry.INSTANCE.createWorkFlow(new Request<>(hotTopicListType, true)).execute();
            HttpResult<TopicListNetResult> httpResult = new HttpResult<>();
            // A null result returns an HttpResult with no status, code or data set.
            if (result != null) {
                httpResult.setStatus("200");
                httpResult.setCode(200);
                httpResult.setData(result);
            }
            return httpResult;
        }

        @Override
        public boolean isCacheEnabled() {
            // Disables the pager's cache, so each page comes from the workflow.
            return false;
        }

        @Override
        public void clearCache() {

        }
    }
}
