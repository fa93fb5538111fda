/*
 * Shows a community post card in the bookshelf list. The PostItemView is wrapped in a FrameLayout
 * that takes the margins and the rounded background. PostItemHolder keeps a direct reference to
 * the inner view so the bind, exposure and resume hooks can reach it. Deletions from the card
 * reach the dispatcher through PostItemDeleteListener, which is passed in via PostCardConfig.
 */
package app.bookshelf.delegate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.post.PostCardConfig;
import com.norveza.platform.community.quark.post.post.PostItemState;
import com.norveza.platform.community.quark.post.post.PostItemView;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.widgets.recycler.ItemViewHolder;
import com.uc.application.novel.bookshelf.base.BookShelfDispatcher;
import com.uc.application.novel.bookshelf.base.BookShelfItemDelegate;

import org.jetbrains.annotations.NotNull;

import app.report.IllegalPostReportHelper;
import shelfdata.BookShelfHomeUIModel;
import teldetro.ViewInflater;

public class PostItemAdapterItem extends BookShelfItemDelegate {

    @Override
    public void onStateChanged(boolean isForward, int newState) {
        // The instanceof test also rejects a null holder, so no separate null check is needed.
        if (viewHolder instanceof PostItemHolder) {
            PostItemView postItemView = PostItemHolder.getPostItemView((PostItemHolder) viewHolder);
            postItemView.onViewExpose();
        }
    }

    @Override
    protected void bindItem(@NonNull @NotNull ItemViewHolder holder, int position, Object item, boolean hasPayload) {
        BookShelfHomeUIModel bookShelfHomeUIModel = (BookShelfHomeUIModel) item;
        if (holder instanceof PostItemHolder) {
            PostItemView postItemView = PostItemHolder.getPostItemView((PostItemHolder) holder);
            PostInfo postInfo = (PostInfo) bookShelfHomeUIModel.getData();
            // A fresh state is built on every bind from the post and the model's page tag.
            PostItemState state = new PostItemState(postInfo);
            state.setPageTag(bookShelfHomeUIModel.getPageTag());
            // The card is expanded only when isSelf is false and IllegalPostReportHelper reports
            // dislike options for the post.
            state.setExpanded(!postInfo.isSelf() && IllegalPostReportHelper.hasDislikeOptions(postInfo));
            postItemView.bindPostData(state);
        }
    }

    @Override
    protected ItemViewHolder createViewHolder2(@NonNull @NotNull BookShelfDispatcher dispatcher,
                                          @NonNull @NotNull ViewGroup parent, int viewType) {
        PostItemDeleteListener postItemListener = new PostItemDeleteListener(dispatcher);
        // The config ties the card to the page name and to the delete listener that forwards
        // events to this dispatcher.
        PostCardConfig postCardConfig = new PostCardConfig(parent.getContext(), 7, "page_book_shelf", postItemListener);
        PostItemView postItemView = (PostItemView) ViewInflater.inflateDefault(ViewInflater.instance, parent.getContext(), null, R.layout.qk_community_post_item_view, 2, null);
        postItemView.setBuildParam(postCardConfig);
        // The inner view fills the container's width; the margins go on the container instead.
        postItemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));

        FrameLayout container = new FrameLayout(parent.getContext());
        container.addView(postItemView);
        ViewGroup.MarginLayoutParams queryParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        queryParams.leftMargin =
                queryParams.rightMargin = DensityUtils.dip2px(parent.getContext(), 12.0F);
        container.setLayoutParams(queryParams);
        // The rounded 8dp background with colour CO9 sits on the container, which is also the
        // holder's itemView that onHide repaints.
        int cornerRadius = DensityUtils.dip2px(container.getContext(), 8.0F);
        container.setBackgroundDrawable(DrawableUtils2.createRoundRectDrawable(
                cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                container.getContext().getResources().getColor(R.color.CO9))
        );
        return new PostItemHolder(container, postItemView, null);
    }

    /**
     * Holder whose itemView is the FrameLayout wrapper; it keeps a reference to the PostItemView
     * that the wrapper contains.
     */
    private static class PostItemHolder extends ItemViewHolder {
        private final PostItemView postItemView;

        PostItemHolder(@NonNull ViewGroup itemView, PostItemView postItemView, EmptyPayload emptyPayload) {
            super(itemView);
            this.postItemView = postItemView;
        }

        static PostItemView getPostItemView(PostItemHolder holder) {
            return holder.postItemView;
        }
    }

    @Override
    public void onPause() {
        // Post items have nothing to pause.
    }

    @Override
    public void onResume() {
        if (viewHolder instanceof PostItemHolder) {
            PostItemView postItemView = PostItemHolder.getPostItemView((PostItemHolder) viewHolder);
            postItemView.checkShowBookCommentGuide();
        }
    }

    @Override
    public void onHide() {
        if (viewHolder == null) {
            return;
        }

        View view = viewHolder.itemView;
        // Rebuilds the background on the itemView, which is the container, using the colour
        // resolved now and the same shape that createViewHolder2 set.
        int cornerRadius = DensityUtils.dip2px(view.getContext(), 8.0F);
        view.setBackgroundDrawable(
                DrawableUtils2.createRoundRectDrawable(
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius, view.getContext().getResources().getColor(R.color.CO9)
                )
        );
    }
}
