/*
 * Renders a search-result card with a title bar above a vertical list of posts. The template
 * builds one MixPostListModuleView, which sets up the title bar and a RecyclerView backed by
 * PostListAdapter. setTemplateData copies the card's title bar, page tag, stat params and post
 * list into the adapter and refreshes it. An item decoration spaces the rows and paints an inset
 * hairline above each attached row except the first. Resume and exposure callbacks reach into the
 * attached PostItemView rows, and a title-bar tap navigates and then logs a click event.
 */
package com.norveza.platform.community.quark.search.template;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateLifecycleListener;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.data.TitleBar;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bravadex.android.templates.utils.SchemeNavigator;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.post.PostCardConfig;
import com.norveza.platform.community.quark.post.post.PostItemState;
import com.norveza.platform.community.quark.post.post.PostItemView;
import com.norveza.platform.community.quark.search.bean.MixPostListCard;
import com.norveza.platform.framework.util.DensityUtils;

import java.util.List;
import java.util.Map;

import app.community.style.PostTrackUtils;
import app.service.api.EventService;
import locator.ServiceLocator;

public class MixPostListCardTemplate extends BaseTemplate<TemplateContainerData<MixPostListCard>> {

    @Override
    protected @NonNull TemplateView<MixPostListCard> createTemplateView(@NonNull LayoutInflater inflater,
            ViewGroup parent) {
        // Each call builds a new module view from the parent's context; the inflater argument is
        // not used.
        return new MixPostListModuleView(parent.getContext());
    }

    @Override
    public @NonNull Object getTemplateType() {
        // The type key is a fixed string that differs from the class name.
        return "SearchPostCardTemplate";
    }

    public static class MixPostListModuleView extends BaseTemplateView implements TemplateLifecycleListener {

        /**
         * Both fields are assigned only in createContentView, and most methods below use them
         * without null checks, so they throw NullPointerException if called before it.
         */
        private RecyclerView recyclerView;
        private PostListAdapter adapter;

        public MixPostListModuleView(Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            // With zero wrapper margins, horizontal spacing comes from the decoration's 20dp
            // divider inset and the post views themselves.
            setWrapperMargins(0, 0, 0, 0);
            // The default title bar is set up here and filled later by setTitleBarData in
            // setTemplateData.
            initDefaultTitleBar();
            recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

                // Horizontal inset of each divider, converted from 20dp to pixels once when the
                // decoration is created.
                private final int sidePadding = DensityUtils.dip2px(getContext(), 20);

                // The divider is 1dp thick, the same as the top offset given to rows after the
                // first, so onDraw paints exactly into that gap.
                private final int dividerHeight = DensityUtils.dip2px(getContext(), 1);

                // One Paint is reused for every draw; its color is set again on each onDraw call.
                private final Paint dividerPaint = new Paint();

                @Override
                public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                    super.getItemOffsets(outRect, itemPosition, parent);
                    // At density 3, row 0 gets top 0 and bottom 48px, and row 2 gets top 3px and
                    // bottom 48px, so consecutive rows sit 51px apart.
                    if (itemPosition > 0) {
                        outRect.top = DensityUtils.dip2px(getContext(), 1);
                    } else {
                        outRect.top = 0;
                    }
                    outRect.bottom = DensityUtils.dip2px(getContext(), 16);
                }

                @Override
                public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.onDraw(c, parent, state);
                    Paint paint = dividerPaint;
                    paint.setColor(getResources().getColor(R.color.CO8));
                    int childCount = parent.getChildCount();
                    // 跳过第一个
                    for (int i = 1; i < childCount; i++) {
                        View child = parent.getChildAt(i);
                        // For width 1080 at density 3, the rectangle spans x 60 to 1020 and runs
                        // from 3px above the child's top down to its top, inside the offset set in
                        // getItemOffsets.
                        c.drawRect(sidePadding, child.getTop() - dividerHeight, parent.getWidth() - sidePadding, child.getTop(), paint);
                    }
                }
            });
            // The adapter starts with no list, so it reports zero rows until setTemplateData
            // supplies one.
            adapter = new PostListAdapter();
            recyclerView.setAdapter(adapter);
            addContentView(recyclerView);
        }

        @Override
        protected ViewGroup getItemViewContainer() {
            // This is null only before createContentView has run.
            if (recyclerView == null) {
                return null;
            }
            return recyclerView;
        }

        @Override
        public void onItemExposed(int fragmentVisibility) {
            // The argument is used as an index into the attached children; if there is no
            // PostItemView at that index (getChildAt returns null out of range), nothing happens.
            View childView = recyclerView.getChildAt(fragmentVisibility);
            if (childView instanceof PostItemView) {
                ((PostItemView) childView).onViewExpose();
            }
        }

        @Override
        public void onPause() {
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (child instanceof PostItemView && PostTrackUtils.isViewVisible(child, 0.1f)) {
                    // post items have nothing to pause
                }
            }
        }

        @Override
        public void onResume() {
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                // Only rows that pass PostTrackUtils.isViewVisible with a 0.1f threshold are asked
                // to check the guide.
                if (child instanceof PostItemView && PostTrackUtils.isViewVisible(child, 0.1f)) {
                    ((PostItemView) child).checkShowBookCommentGuide();
                }
            }
        }

        @Override
        public void setTemplateData(@NonNull Object data, int dataBindPosition) {
            // The cast throws ClassCastException if the bound data is not a MixPostListCard.
            MixPostListCard moduleData = (MixPostListCard) data;
            setTitleBarData(moduleData.getTitlebar());

            TemplateContainerData<MixPostListCard> templateData = getContainerData();
            // Without container data, the page tag and stat params stay null and are passed as
            // null to every row's PostItemState.
            adapter.fromPage = templateData != null ?  templateData.getFromPage() : null;
            adapter.statParams = templateData != null ?  templateData.getStatParams() : null;
            // The adapter holds the card's list reference as is; a null list yields zero rows, and
            // notifyDataSetChanged rebinds every row.
            adapter.postList = moduleData.getPostList();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void handleScheme(@NonNull TitleBar item) {
            // Navigation happens before the click is logged, and the stat params may be null.
            SchemeNavigator.navigate(item.getScheme());

            TemplateContainerData<MixPostListCard> templateData = getContainerData();
            Map<String, String> params = templateData != null ? templateData.getStatParams() : null;
            ServiceLocator.getService(EventService.class)
                    .trackClick("page_search", "page_search",
                            "page_search_result_post_card_more_clk", params);
        }
    }

    /**
     * The outer view writes the three fields directly, and every row uses the same single view
     * type.
     */
    static class PostListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private String fromPage;

        private Map<String, String> statParams;

        private List<PostInfo> postList;

        public PostListAdapter() {

        }

        @Override
        public int getItemCount() {
            return postList != null ? postList.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PostItemView postItemView = (PostItemView) holder.itemView;
            // A new PostItemState is built on every bind, so state held in it does not survive
            // rebinding or recycling.
            PostInfo post = postList.get(position);
            PostItemState state = new PostItemState(post);
            state.setPageTag(fromPage);
            state.setExtraParams(statParams);
            postItemView.bindPostData(state);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each created row gets its own PostCardConfig with the "page_search" tag and a 20dp
            // pixel value; the other arguments are passed as they stand.
            PostCardConfig postCardConfig = new PostCardConfig(parent.getContext(), 11,
                    "page_search", DensityUtils.dip2px(parent.getContext(), 20), false, 2,
                    false, null);
            PostItemView postItemView = new PostItemView(parent.getContext());
            postItemView.setBuildParam(postCardConfig);
            // Rows fill the list's width and size their height to their content.
            postItemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new PostViewHolder(postItemView);
        }

        /**
         * A plain holder; onBindViewHolder casts itemView back to PostItemView.
         */
        static class PostViewHolder extends RecyclerView.ViewHolder {

            PostViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }
    }
}
